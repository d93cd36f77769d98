/*
 * Collects sign-up details and hands them back to the caller. The commit button starts
 * DemoUserRegisterTask while its label is "提交"; with any other label it returns the username,
 * password and checkbox state with result 200 and closes. Cancel and back close with result 404. A
 * touch on the screen hides the soft keyboard.
 */
package com.rh.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.rh.app.base.BaseActivity;
import com.rh.app.yuding.android.R;

public class RegistrationActivity extends BaseActivity implements View.OnClickListener {

	private Button cancelButton;
	private ImageButton backButton;
	Button commitButton;
	LinearLayout resultLayout;
	EditText usernameField;
	EditText emailField;
	EditText phoneField;
	EditText nameField;
	EditText passwordField;
	private CheckBox checkBox;
	/**
	 * Fetched in onCreate; onTouchEvent uses it to hide the keyboard.
	 */
	private InputMethodManager inputMethodManager;

	private void initViews() {
		commitButton = ((Button) findViewById(R.id.btn_commit));
		cancelButton = ((Button) findViewById(R.id.btn_cancel));
		backButton = ((ImageButton) findViewById(R.id.backToMain));
		usernameField = ((EditText) findViewById(R.id.txtUsername));
		emailField = ((EditText) findViewById(R.id.txtEmail));
		phoneField = ((EditText) findViewById(R.id.txtPhone));
		nameField = ((EditText) findViewById(R.id.txtName));
		passwordField = ((EditText) findViewById(R.id.txtPassword));
		checkBox = ((CheckBox) findViewById(R.id.checkbox));
		resultLayout = ((LinearLayout) findViewById(R.id.result));
		commitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch(v.getId()) {
			case R.id.btn_commit:
			{
				// The button label decides the action, so code that changes the label also changes
				// what commit does.
				if (commitButton.getText().toString().equals("提交")) {
					new DemoUserRegisterTask(this, this).execute();
				} else {
					i = new Intent();
					i.putExtra("username", usernameField.getText().toString());
					i.putExtra("password", passwordField.getText().toString());
					i.putExtra("isCheck", checkBox.isChecked());
					// The caller reads the extras "username", "password" and "isCheck" under
					// result code 200.
					setResult(200, i);
					finish();
				}
			}
			break;
			case R.id.btn_cancel:
			// Cancel and back share this branch and report 404 without extras.
			case R.id.backToMain:
			{
				setResult(404);
				finish();
			}
			break;
			default:
			{
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		this.inputMethodManager = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));
		initViews();
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		// Only on a press while some view has focus and a window token; the keyboard is hidden
		// through nameField's token, whichever field has focus.
		if ((event.getAction() == MotionEvent.ACTION_DOWN) && (getCurrentFocus() != null) &&
				(getCurrentFocus().getWindowToken() != null))
			this.inputMethodManager.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}
}
