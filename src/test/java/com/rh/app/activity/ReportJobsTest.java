/*
 * Drives the report screen reached through the 报表 menu item: it checks the default parameters,
 * switches report types and date ranges, then presses 确定 and reads the HTML that the details
 * screen loads into its WebView. open() turns off automatic ticks, logs in and starts the setting
 * activity from the intent the menu fired. report() does the same for the details activity, so
 * each check reads a newly started details screen. Expected rows and totals come from the account
 * data that StandIns serves for USER.
 */
package com.rh.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.rh.app.MenuTestBase;
import com.rh.app.yuding.android.R;

import java.util.Calendar;

import org.junit.Test;

import standin.StandIns;

public class ReportJobsTest extends MenuTestBase {

	/**
	 * Automatic ticks are off so that no price change fires during the test; the activity is built
	 * from the intent the menu click started.
	 */
	private static ReportTimeSettingActivity open() {
		StandIns.setAutoTicks(false);
		MainActivity main = login(USER, PASSWORD);
		menu(main, "报表");
		return start(ReportTimeSettingActivity.class, waitForStarted(main, ReportTimeSettingActivity.class));
	}

	/**
	 * Clicking the type field opens dlgOrder, and position indexes the report_type array: in these
	 * tests 1 gives 委托报表, 2 gives 平仓报表 and 3 gives 出入金报表.
	 */
	private static void chooseType(ReportTimeSettingActivity a, int position) {
		click(a, R.id.report_type);
		tap(listIn(a.dlgOrder), position);
	}

	private static void pickDate(DatePickerDialog d, Calendar c) {
		// DatePickerDialog takes a zero-based month, the same as Calendar.MONTH, so the fields
		// pass through unchanged.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog's button handler posts the click
	}

	/** 确定, then the HTML that ReportDetailsActivity loads into its WebView. */
	private static String report(ReportTimeSettingActivity a) {
		click(a, R.id.btn_commit);
		Intent i = waitForStarted(a, ReportDetailsActivity.class);
		ReportDetailsActivity d = start(ReportDetailsActivity.class, i);
		return shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * The first cell is the count, followed by a four-column gap, and later cells follow one after
	 * another; for example, totals("3", "40.00", "0.00", "100.00") puts 3 before the gap and then
	 * the three amounts in their own nowrap cells.
	 */
	private static String totals(String... cells) {
		StringBuilder b = new StringBuilder("<td align=left colspan=3 nowrap><b>统计:</td><td nowrap>" + cells[0]
				+ "</td><td colspan=4></td>");
		for (int i = 1; i < cells.length; i++)
			b.append("<td nowrap>").append(cells[i]).append("</td>");
		return b.append("</tr>").toString();
	}

	@Test
	public void parametersAndClosedReportOverPickedRange() {
		ReportTimeSettingActivity a = open();
		Calendar today = Calendar.getInstance();
		// MONTH is zero-based, hence the +1; the screen shows no zero padding, so the 3rd of March
		// reads as 3月3日.
		String day = today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月"
				+ today.get(Calendar.DAY_OF_MONTH) + "日";
		assertEquals("10001", text(a, R.id.account_id));
		assertEquals("开仓报表", text(a, R.id.report_type));
		assertEquals(day, text(a, R.id.start_time));
		assertEquals(day, text(a, R.id.end_time));

		click(a, R.id.report_type);
		ListView types = listIn(a.dlgOrder);
		String[] names = a.getResources().getStringArray(R.array.report_type);
		assertEquals(4, types.getAdapter().getCount());
		tap(types, 2);
		assertEquals(names[2], text(a, R.id.report_type));
		// Picking type 2 also switches the request that 确定 will send.
		assertEquals("customerReadHistoryOrderById", a.requestName);

		// deals closed 8, 5 and 2 days ago; the range from 6 days ago to yesterday holds the last two
		Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
		from.add(Calendar.DATE, -6);
		to.add(Calendar.DATE, -1);
		click(a, R.id.start_time);
		pickDate((DatePickerDialog) a.startDateDialog, from);
		click(a, R.id.end_time);
		pickDate((DatePickerDialog) a.endDateDialog, to);
		assertEquals(from.get(Calendar.YEAR) + "年" + (from.get(Calendar.MONTH) + 1) + "月"
				+ from.get(Calendar.DAY_OF_MONTH) + "日", text(a, R.id.start_time));
		String html = report(a);
		assertTrue(html, html.contains("平仓报表"));
		assertTrue(html, html.contains("<td align=left nowrap>100003</td>"));
		assertTrue(html, html.contains("<td align=left nowrap>100005</td>"));
		// 100001 closed before the chosen start, so it must not appear anywhere in the page.
		assertTrue(html, !html.contains("100001"));
		assertTrue(html, html.contains(totals("3", "40.00", "0.00", "100.00")));

		// 从开户 / 至今 disable the pickers and widen the range to all three deals
		click(a, R.id.check_start);
		click(a, R.id.check_end);
		// Each checkbox disables its own date field, so the picked dates no longer limit the
		// query.
		assertTrue(!a.txtStartTime.isEnabled() && !a.txtEndTime.isEnabled());
		html = report(a);
		// With all three deals included, the count rises from 3 to 4 and the last total rises from
		// 100.00 to 2,600.00.
		assertTrue(html, html.contains(totals("4", "60.00", "0.00", "2,600.00")));
	}

	@Test
	public void eachReportTypeShowsRowsAndTotals() {
		ReportTimeSettingActivity a = open();
		// The open-ended range makes every report type below include all the account's records.
		click(a, R.id.check_start);
		click(a, R.id.check_end);

		String html = report(a);
		assertTrue(html, html.contains("开仓报表") && html.contains("<td align=left nowrap>100006</td>")
				&& html.contains("<td nowrap>多单</td><td nowrap>2</td><td nowrap>现货黄金</td><td nowrap>279.80</td>"));
		assertTrue(html, html.contains(totals("2", "40.00", "0.00", "400.00")));

		chooseType(a, 1);
		html = report(a);
		assertTrue(html, html.contains("委托报表") && html.contains("<td align=left nowrap>100007</td>")
				&& html.contains("<td nowrap>现货白银</td><td nowrap>5,750</td><td nowrap>0</td><td nowrap>5,700</td>"));

		chooseType(a, 3);
		html = report(a);
		assertTrue(html, html.contains("出入金报表") && html.contains("<td nowrap>100,000.00</td>")
				&& html.contains("<td nowrap>20,000.00</td>") && html.contains("<td nowrap>-5,000.00</td>"));
		// This totals row uses a plain td cell, not the shared layout, and holds 100,000 + 20,000
		// − 5,000 = 115,000.
		assertTrue(html, html.contains("<b>统计:</td><td>115,000.00</td>"));

		// an error reply shows its message and opens nothing
		StandIns.failNext("customerReadDepositAndWithdrawalReport", 6, "无权查看");
		click(a, R.id.btn_commit);
		waitForToast("无权查看");
		// The failed commit started no details activity, so report() would find nothing to open
		// here.
		assertNull(shadowOf(a).peekNextStartedActivity());
	}
}
