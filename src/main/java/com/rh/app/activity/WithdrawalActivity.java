/*
 * Shows the withdrawal form: account details taken from the main screen, an amount field that the
 * plus and minus buttons move in steps of 1000, and commit and cancel buttons. onCreate binds the
 * views, sets the static instance, builds the handler and a cancelable loading dialog, and then
 * starts a thread that fetches the withdrawal limits. Committing formats the amount before running
 * a withdrawal task.
 */
package com.rh.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rh.app.base.BaseActivity;
import com.rh.app.util.NumberFormatUtil;
import com.rh.app.yuding.android.R;

/**
 * 出金页面
 */
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {

	// 卡号
	private TextView cardText;
	// 用户姓名
	private TextView nameText;
	// 用户名
	private TextView usernameText;
	// 可用保证金
	private TextView marginFreeText;
	/**
	 * Kept as text. It is the fallback whenever the amount field can't be parsed, and the minus
	 * button also parses it as the lower bound.
	 */
	String minAmount;
	String maxAmount;
	// 出金金额输入框
	EditText amountInput;
	/**
	 * Holds the amount last parsed by the plus or minus button; formatAmountInput uses its own
	 * local instead.
	 */
	private double amount = 0;
	//最顶上左边向左的图标
	private ImageButton backButton;
	//出金输入框处加号按钮
	private ImageButton plusButton;
	//出金输入处减号按钮
	private ImageButton minusButton;
	//出金按钮
	private Button btnCommit;
	//取消出金按钮
	private Button btnCancel;
	//最小单次提款金额
	TextView minText;
	//最大单次提款金额
	TextView maxText;
	private InputMethodManager inputMethodManager;

	ProgressDialog loadingDialog;

	/**
	 * Created in onCreate before the limits thread is started.
	 */
	protected Handler handler = null;

	/**
	 * Set in onCreate once the views are bound and cleared in onDestroy, so outside code sees null
	 * after the screen is destroyed.
	 */
	public static WithdrawalActivity instance;

	/**
	 * Reads the main screen's account info and login name, so MainActivity.instance and its
	 * account info must already exist. Routes all five buttons to onClick and hides the keyboard
	 * when the scroll body is touched.
	 */
	private void initViews() {
		minText = (TextView) findViewById(R.id.min);
		maxText = (TextView) findViewById(R.id.max);
		nameText = (TextView) findViewById(R.id.name);
		usernameText = (TextView) findViewById(R.id.username);
		marginFreeText = (TextView) findViewById(R.id.marginFree);
		cardText = (TextView) findViewById(R.id.card);
		btnCommit = (Button) findViewById(R.id.btn_commit);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		backButton = (ImageButton) findViewById(R.id.backToMain);
		amountInput = (EditText) findViewById(R.id.withdrawNumber);
		plusButton = (ImageButton) findViewById(R.id.withdrawplius);
		minusButton = (ImageButton) findViewById(R.id.withdrawminus);

		cardText.setText("卡号: " + MainActivity.instance.accountInfo.getBankName());
		nameText.setText("姓名: " + MainActivity.instance.accountInfo.getBankCard());
		usernameText.setText("用户名: " + MainActivity.loginRequest.getUserName());
		marginFreeText.setText("可用保证金: " + NumberFormatUtil.formatDecimal(MainActivity.instance.accountInfo.getFrozenAmount(),2));
		ScrollView root = (ScrollView) findViewById(R.id.body);
		root.setOnTouchListener(new HideKeyboardTouchListener(this));
		
		btnCommit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		backButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
	}

	/**
	 * 隐藏软键盘并对输入的金额数字进行格式化
	 */
	final void formatAmountInput() {
		// 隐藏输入法面板
		inputMethodManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
		// 隐藏光标
		amountInput.clearFocus();
		try {
			// Commas are removed first, so text such as "12,000.5" parses to 12000.5 before being
			// rewritten with two decimals.
			String input = amountInput.getText().toString().replaceAll(",", "");
			Double amount = Double.parseDouble(input);
			input = NumberFormatUtil.formatDecimal(amount, 2);
			amountInput.setText(input);
		} catch (Exception e) {
			e.printStackTrace();
			amountInput.setText(minAmount);
		}
	}

	// 加载出金信息
	private void initLoadingDialog() {
		// The back key can cancel the dialog, which is handled by WithdrawalCancelListener;
		// touches outside it are ignored.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("获取出金信息..");
		loadingDialog.setOnCancelListener(new WithdrawalCancelListener(this));
	}

	// 初次加载时获取出金信息
	private void loadWithdrawInfo() {
		// Depends on initLoadingDialog having run, otherwise loadingDialog is null. The dialog is
		// shown before the thread starts.
		loadingDialog.show();
		new WithdrawalLimitThread(this).start();
	}

	/**
	 * 显示可用保证金
	 */
	public void showMargin(double margin) {
		marginFreeText.setText("可用保证金: " + NumberFormatUtil.formatDecimal(margin, 2));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The back arrow and the cancel button both fall through to finish.
		case R.id.backToMain:
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_commit:
			// The amount is normalised before logging and before the task starts; unparsable input
			// becomes minAmount first.
			formatAmountInput();
			logEvent("Withdrawal");
			new WithdrawalTask(this).execute();
			break;
		case R.id.withdrawplius:
			try {
				// For example, "5,000.00" parses to 5000.0 and the field becomes 6000 with two
				// decimals. This path applies no upper limit.
				amount = Double.parseDouble(amountInput.getText().toString().replace(",", ""));
				amountInput.setText(NumberFormatUtil.formatDecimal(amount + 1000, 2));
			} catch (Exception e) {
				e.printStackTrace();
				amountInput.setText(minAmount);
			}
			break;
		case R.id.withdrawminus:
			try {
				amount = Double.parseDouble(amountInput.getText().toString().replace(",", ""));
				// The result is clamped at minAmount. With a minimum of 1000, a field of 1500
				// becomes the minAmount text, while 3000 becomes 2000 with two decimals.
				if (amount - 1000 < Double.parseDouble(minAmount)) {
					amountInput.setText(minAmount);
				} else {
					amountInput.setText(NumberFormatUtil.formatDecimal(amount - 1000, 2));
				}
			} catch (Exception e) {
				e.printStackTrace();
				amountInput.setText(minAmount);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);

		initViews();
		// Assigned only after initViews, so the static never refers to a screen whose views are
		// unbound.
		instance = this;

		// Must be set before formatAmountInput runs, because that method uses it to hide the
		// keyboard.
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		handler = new WithdrawalHandler(this);

		initLoadingDialog();
		// The handler and the dialog both exist before the loading thread is started.
		loadWithdrawInfo();
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, so the static no longer refers to this screen once it is
		// torn down.
		instance = null;
		super.onDestroy();
	}

}
