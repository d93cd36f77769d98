/*
 * Collects a report type and a start and end date before a report request is committed. onCreate
 * creates the date format, wires the views through initViews, fills both date fields with today's
 * date, and selects report type 0. The date fields and their checkboxes are handled by separate
 * listener objects, each built with this activity. The report-type dialog is built on the first
 * tap and reused after that. Commit starts a ReportLoadTask that receives this activity. The
 * calendars, selected type and request name are package-visible fields on the activity.
 */
package com.rh.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rh.app.adapter.RadioListAdapter;
import com.rh.app.base.BaseActivity;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.model.SelectableItem;
import com.rh.app.yuding.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ReportTimeSettingActivity extends BaseActivity implements OnClickListener {

	private ImageButton backButton;
	private Button btnCancel;
	private Button btnCommit;
	private TextView txtAccountId;

	TextView txtStartTime;
	TextView txtEndTime;
	CheckBox txtCheckStart;
	CheckBox txtCheckEnd;
	TextView txtReportType;

	/**
	 * Stays null until the first showReportTypeDialog call. The dialog is then kept, so the same
	 * items and adapter are reused on every later opening.
	 */
	Dialog dlgOrder;

	Dialog endDateDialog;

	Dialog startDateDialog;

	/**
	 * startCalendar is set to 00:00:00 of today and endCalendar to 23:59:59 of today by
	 * initDefaultDates.
	 */
	Calendar startCalendar;
	Calendar endCalendar;

	int selectedReportType;
	String requestName;

	long startTime;
	long endTime;

	/**
	 * Created in onCreate with the pattern yyyy/MM/dd HH:mm:ss before initViews runs, and null
	 * until then.
	 */
	SimpleDateFormat dateFormat = null;

	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.backToMain);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCommit = (Button) findViewById(R.id.btn_commit);

		txtStartTime = (TextView) findViewById(R.id.start_time);
		txtEndTime = (TextView) findViewById(R.id.end_time);

		txtCheckStart = (CheckBox) findViewById(R.id.check_start);
		txtCheckEnd = (CheckBox) findViewById(R.id.check_end);

		txtReportType = (TextView) findViewById(R.id.report_type);

		txtAccountId = (TextView) findViewById(R.id.account_id);

		// Needs MainActivity.instance and its accountInfo to exist before this activity opens. The
		// status value becomes text by concatenation with an empty string.
		txtAccountId.setText(MainActivity.instance.accountInfo.getStatus() + "");

		txtReportType.setOnClickListener(this);

		backButton.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnCommit.setOnClickListener(this);

		txtCheckEnd
				.setOnCheckedChangeListener(new EndTimeCheckListener(this));

		txtCheckStart
				.setOnCheckedChangeListener(new StartTimeCheckListener(this));

		txtStartTime.setOnClickListener(new StartDateClickListener(this));

		txtEndTime.setOnClickListener(new EndDateClickListener(this));
	}

	/**
	 * Only builds dlgOrder; the caller shows it. The list is single-choice, and
	 * ReportTypeItemClickListener receives the same item list that the adapter draws. The negative
	 * button closes the dialog through DialogDismissListener.
	 */
	private void showOrderDialog(List<SelectableItem> orderList) {
		RadioListAdapter listAdapter = new RadioListAdapter(this, orderList);
		ListView lv = new ListView(this);
		lv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lv.setFadingEdgeLength(0);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setAdapter(listAdapter);
		lv.setOnItemClickListener(new ReportTypeItemClickListener(this,
				orderList));

		// 构造dialog
		dlgOrder = new DialogBuilder(this).setTitle(R.string.select_order).setCustomView(lv)
				.setNegativeButton(R.string.cancel, new DialogDismissListener(this)).create();
		// A touch outside the dialog does not cancel it, so the user must pick an item or press
		// cancel.
		dlgOrder.setCanceledOnTouchOutside(false);
	}

	private void initDefaultDates() {

		// 设置默认的时间为当前日期
		startCalendar = Calendar.getInstance();
		// Milliseconds are not reset, so the start time keeps the current millisecond.
		startCalendar.set(Calendar.HOUR_OF_DAY, 0);
		startCalendar.set(Calendar.MINUTE, 0);
		startCalendar.set(Calendar.SECOND, 0);
		// Calendar months are zero-based, so 1 is added before the month is shown.
		txtStartTime.setText(startCalendar.get(Calendar.YEAR) + "年"
				+ (startCalendar.get(Calendar.MONTH) + 1) + "月"
				+ startCalendar.get(Calendar.DAY_OF_MONTH) + "日");

		// 设置默认的时间为当前日期
		endCalendar = Calendar.getInstance();
		// Moves the end to the last second of the same day, so the default range covers one whole
		// day.
		endCalendar.set(Calendar.HOUR_OF_DAY, 23);
		endCalendar.set(Calendar.MINUTE, 59);
		endCalendar.set(Calendar.SECOND, 59);
		txtEndTime.setText(endCalendar.get(Calendar.YEAR) + "年"
				+ (endCalendar.get(Calendar.MONTH) + 1) + "月"
				+ endCalendar.get(Calendar.DAY_OF_MONTH) + "日");

	}

	private void showReportTypeDialog() {

		// The report_type array must hold at least four entries. Item 0 is preselected, which
		// matches selectedReportType = 0 set in onCreate.
		if (dlgOrder == null) {
			String[] sArray = getResources().getStringArray(R.array.report_type);
			List<SelectableItem> listSelectableBank = new ArrayList<SelectableItem>();
			listSelectableBank.add(new SelectableItem(sArray[0],true));
			listSelectableBank.add(new SelectableItem(sArray[1],false));
			listSelectableBank.add(new SelectableItem(sArray[2],false));
			listSelectableBank.add(new SelectableItem(sArray[3],false));
			showOrderDialog(listSelectableBank);
		}
		dlgOrder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			new ReportLoadTask(this, this).execute();
			break;
		case R.id.btn_cancel:
		case R.id.backToMain:
			this.finish();
			break;
		case R.id.report_type:
			showReportTypeDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reporttime);

		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
				Locale.getDefault());

		initViews();

		initDefaultDates();

		// Index 0 is the default type, shown as the label set just below.
		selectedReportType = 0;
		requestName = "customerReadOrderById";

		txtReportType.setText("开仓报表");
	}
}
