/*
 * Checks the personal settings screen: the alert values stored by StandIns before login appear on
 * it as percentages and seconds, edits made by typing and the ± buttons are exact, a save refused
 * by the server leaves MainActivity unchanged, and a successful save writes the fractions back
 * both to MainActivity and to the StandIns account.
 */
package com.rh.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.rh.app.MenuTestBase;
import com.rh.app.yuding.android.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import standin.StandIns;

public class SettingJobsTest extends MenuTestBase {

	private static boolean checked(SettingActivity s, int id) {
		return ((CheckBox) s.findViewById(id)).isChecked();
	}

	@Test
	public void settingsShowLoginValuesAndSaveReachesMainAndStandIn() {
		// These values go into the StandIns account before login, so the login reads them and
		// MainActivity holds them when the screen opens.
		Map<String, Object> kept = new HashMap<String, Object>();
		for (String k : new String[] { "CloseOut", "TPSLDeal", "Quotation", "DiscretionaryDeal" })
			kept.put("isAlert" + k, true);
		kept.put("alertCloseOutPercent", 0.29);
		kept.put("alertTPSLDealPercent", 0.002);
		kept.put("alertQuotationPercent", 0.01);
		kept.put("alertDiscretionaryDealPercent", 0.002);
		kept.put("alertQuotationInterval", 60);
		StandIns.operate(USER, "customerUpdateAlert", kept);
		MainActivity main = login(USER, PASSWORD);
		menu(main, "个人设置");
		SettingActivity s = start(SettingActivity.class, waitForStarted(main, SettingActivity.class));
		assertEquals("29.00%", text(s, R.id.txtAlertCloseOutPercent)); // 0.29 * 100 is 28.999...
		assertEquals("0.20%", text(s, R.id.txtAlertTPSLPercent));
		assertEquals("1.00%", text(s, R.id.txtAlertQuotationPercent));
		assertEquals("0.20%", text(s, R.id.txtAlertDiscretionaryPercent));
		assertEquals("60", text(s, R.id.txtAlertQuotationSecond));
		assertTrue(checked(s, R.id.checkAlertCloseOut) && checked(s, R.id.checkAlertTPSL)
				&& checked(s, R.id.checkAlertQuotation) && checked(s, R.id.checkAlertDiscretionary)
				&& checked(s, R.id.checkOpenMusic));

		// a field holding only a point counts as empty
		type(s, R.id.txtAlertDiscretionaryPercent, ".");
		click(s, R.id.btnAlertDiscretionaryPercentPlius);
		// "." counts as 0, and one plus step of 0.1 gives 0.10%.
		assertEquals("0.10%", text(s, R.id.txtAlertDiscretionaryPercent));
		// typing and ± change the values without drift (5.1 + 0.1 is 5.1999...)
		type(s, R.id.txtAlertDiscretionaryPercent, "5.1");
		click(s, R.id.btnAlertDiscretionaryPercentPlius);
		assertEquals("5.20%", text(s, R.id.txtAlertDiscretionaryPercent));
		// Each minus takes away 0.1 from the percent, so 29.00 becomes 28.80.
		click(s, R.id.btnAlertCloseOutPercentMinus);
		click(s, R.id.btnAlertCloseOutPercentMinus);
		assertEquals("28.80%", text(s, R.id.txtAlertCloseOutPercent));
		// The seconds plus adds 10 (60 to 70); the quotation percent plus changes 1.00% to 1.10%,
		// which is saved below as 0.011.
		click(s, R.id.btnAlertQuotationSecondPlius);
		click(s, R.id.btnAlertQuotationPercentPlius);
		assertEquals("70", text(s, R.id.txtAlertQuotationSecond));
		// Unchecking the quotation alert disables its percent field.
		click(s, R.id.checkAlertQuotation);
		assertFalse(s.findViewById(R.id.txtAlertQuotationPercent).isEnabled());
		click(s, R.id.checkOpenMusic);

		// a refused save says so and changes nothing
		StandIns.failNext("customerUpdateAlert", 1, "参数错误");
		click(s, R.id.btn_commit);
		waitForToast("个人预警信息保存失败");
		assertFalse(s.isFinishing());
		// MainActivity still holds the value from login, so the failure left nothing half saved.
		assertEquals(0.29, main.alertCloseOutPercent, 1e-9);

		click(s, R.id.btn_commit);
		waitForToast("个人预警信息保存成功");
		assertTrue(s.isFinishing());
		// Saved values are the shown percent divided by 100: 28.80% becomes 0.288 and 5.20%
		// becomes 0.052.
		assertEquals(0.288, main.alertCloseOutPercent, 1e-9);
		assertEquals(0.002, main.alertTPSLDealPercent, 1e-9);
		assertEquals(0.052, main.alertDiscretionaryDealPercent, 1e-9);
		assertEquals(0.011, main.alertQuotationPercent, 1e-9);
		assertEquals(70, main.alertQuotationInterval);
		assertTrue(main.alertCloseOut && main.alertTPSLDeal && main.alertDiscretionaryDeal);
		assertFalse(main.alertQuotation || main.soundEnabled);
		// The StandIns account now holds the saved values too, so the next login would read them.
		kept = StandIns.account(USER);
		assertEquals(0.288, (Double) kept.get("alertCloseOutPercent"), 1e-9);
		assertEquals(70, kept.get("alertQuotationInterval"));
		assertEquals(false, kept.get("isAlertQuotation"));
	}
}
