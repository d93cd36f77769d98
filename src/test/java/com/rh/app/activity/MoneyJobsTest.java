/*
 * Checks the money screens reached from the main screen's side menu: account details, withdrawal,
 * deposit, bank signing and unsigning. Each test logs in, opens a menu entry and drives the
 * screen's buttons and fields. It then compares the texts shown with figures held by the StandIns
 * services, such as balance and cardNo. Automatic price ticks are off before each test, so account
 * figures change only when a test sets a price.
 */
package com.rh.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.rh.app.MenuTestBase;
import com.rh.app.util.HttpUtil;
import com.rh.app.yuding.android.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

public class MoneyJobsTest extends MenuTestBase {

	@Before
	public void exactPrices() {
		StandIns.setAutoTicks(false);
	}

	/**
	 * Reads the value cell of the given data row, counting from the first row after the list's
	 * header views.
	 */
	private static String info(PersonInformationActivity p, int row) {
		ListView l = (ListView) p.findViewById(R.id.personInformation_lv);
		return ((TextView) row(l, l.getHeaderViewsCount() + row).findViewById(R.id.info_value)).getText().toString();
	}

	private static double balance(String user) {
		// Going through Number accepts the balance whether the service stores it as an integer or
		// a double.
		return ((Number) StandIns.account(user).get("balance")).doubleValue();
	}

	@Test
	public void accountDetailsFollowLiveProfit() {
		MainActivity main = login(USER, PASSWORD);
		menu(main, "详细信息");
		PersonInformationActivity p = start(PersonInformationActivity.class,
				waitForStarted(main, PersonInformationActivity.class));
		String[] shown = { "10001", "demo01", "张三", "65,832.00", "110,600.00", "110,600.00", "0.00", "65,832.00",
				"44,768.00", "6,900.00", "0.00" };
		for (int i = 0; i < shown.length; i++)
			assertEquals(shown[i], info(p, i));
		// AU 281: the position (2 lots bought at 279.80) gains 2,400
		tick("AU", 281, () -> main.accountInfo.getDailyLimit() > 0);
		assertEquals("113,000.00", info(p, 5));
		assertEquals("2,400.00", info(p, 6));
		assertEquals("68,232.00", info(p, 7));
	}

	@Test
	public void withdrawalOnRealServer() {
		// Withdrawal needs the real server login. With the ordinary login it is refused, as the
		// withdrawalNeedsRealServer test shows.
		MainActivity main = loginReal(USER, PASSWORD);
		menu(main, "出金");
		WithdrawalActivity w = start(WithdrawalActivity.class, waitForStarted(main, WithdrawalActivity.class));
		assertEquals("卡号: 6222000000000001", text(w, R.id.card));
		assertEquals("姓名: 张三", text(w, R.id.name));
		assertEquals("用户名: demo01", text(w, R.id.username));
		assertEquals("可用保证金: 66,232.00", text(w, R.id.marginFree));
		// The allowed range arrives after the screen opens. Until then the amount field does not
		// show the 100 minimum.
		waitUntil("range", () -> text(w, R.id.withdrawNumber).equals("100"));
		assertEquals("注1:每次出金金额需≥100元", text(w, R.id.min));
		assertEquals("注2:每次出金金额需≤50000元", text(w, R.id.max));
		// Each plus adds 1,000, so two presses take 100 to 2,100.00. Two minuses bring it back to
		// 100.00, and a third leaves the unformatted minimum "100".
		click(w, R.id.withdrawplius);
		click(w, R.id.withdrawplius);
		assertEquals("2,100.00", text(w, R.id.withdrawNumber));
		click(w, R.id.withdrawminus);
		click(w, R.id.withdrawminus);
		assertEquals("100.00", text(w, R.id.withdrawNumber));
		click(w, R.id.withdrawminus);
		assertEquals("100", text(w, R.id.withdrawNumber));

		// 50 is under the 100 minimum. The service rejects it with a toast and the screen stays
		// open.
		type(w, R.id.withdrawNumber, "50");
		click(w, R.id.btn_commit);
		waitForToast("金额或参数无效");
		assertFalse(w.isFinishing());

		double before = balance(USER);
		type(w, R.id.withdrawNumber, "1100");
		click(w, R.id.btn_commit);
		waitForShown("申请出金成功");
		assertTrue(w.isFinishing());
		// A successful withdrawal lowers the stored balance by exactly the amount sent.
		assertEquals(before - 1100, balance(USER), 1e-6);
	}

	@Test
	public void queryValuesArriveWhole() throws Exception {
		// a name with an '&' reaches the service whole, which knows no such user (split, it would read demo01)
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("username", USER + "&x");
		String reply = HttpUtil.httpGet("http://api.example:50000/saber/fs-dev/index.php/mobileTerminal/withdrawalApply", p);
		assertEquals("用户不存在", new JSONObject(reply).getString("message"));
	}

	@Test
	public void withdrawalNeedsRealServer() {
		// Without the real server login the menu entry shows a refusal dialog and opens no screen.
		MainActivity main = login(USER, PASSWORD);
		menu(main, "出金");
		assertEquals("您必须要有真实账户才能进行出金操作", dialogMessage());
		assertNull(shadowOf(main).peekNextStartedActivity());
	}

	@Test
	public void depositFromSideMenu() {
		MainActivity main = login(USER, PASSWORD);
		menu(main, "入金");
		DepositActivity d = start(DepositActivity.class, waitForStarted(main, DepositActivity.class));
		// The amount field starts at the 1000 minimum once the preDeposit answer has arrived.
		waitUntil("preDeposit", () -> text(d, R.id.withdrawNumber).equals("1000"));
		assertEquals("用户名:demo01", text(d, R.id.username));
		assertEquals("账户名:张三", text(d, R.id.realname));
		assertEquals("注1:激活账户后每次入金金额需要≥100元", text(d, R.id.txt_min));
		assertEquals("注2:首次激活账户金额需要≥1000元", text(d, R.id.txt_active_min));
		click(d, R.id.withdrawplius);
		assertEquals("2,000.00", text(d, R.id.withdrawNumber));
		click(d, R.id.withdrawminus);
		assertEquals("1,000.00", text(d, R.id.withdrawNumber));
		click(d, R.id.withdrawminus);
		assertEquals("1000", text(d, R.id.withdrawNumber)); // minus stops at the minimum
		type(d, R.id.withdrawNumber, "");
		click(d, R.id.btn_commit); // no amount: the minimum comes back and nothing is sent
		assertEquals("1000", text(d, R.id.withdrawNumber));

		// An amount of 0.01 is below the minimum. The service rejects it and the screen stays
		// open.
		type(d, R.id.withdrawNumber, "0.01");
		click(d, R.id.btn_commit);
		waitForToast("入金金额不足");
		assertFalse(d.isFinishing());

		double before = balance(USER);
		// One plus on 0.01 gives 1000.01, which is sent and credited in full.
		click(d, R.id.withdrawplius);
		click(d, R.id.btn_commit);
		waitForShown("入金申请成功");
		assertTrue(d.isFinishing());
		assertEquals(before + 1000.01, balance(USER), 1e-6);
	}

	@Test
	public void bankSigningFromSideMenu() {
		// Uses demo02, whose cardNo is checked below to stay empty after a rejected request.
		MainActivity main = login("demo02", "654321");
		menu(main, "签约");
		SignActivity s = start(SignActivity.class, waitForStarted(main, SignActivity.class));
		// The bank list arrives asynchronously, and bankTypeDialog is only built once it has
		// loaded.
		waitUntil("bank list", () -> s.bankTypeDialog != null);
		assertEquals("测试银行A", text(s, R.id.txt_banktype));
		click(s, R.id.txt_banktype);
		ListView banks = listIn(s.bankTypeDialog);
		assertEquals(3, banks.getAdapter().getCount());
		// Picks the second of the three banks, which becomes the shown bank.
		tap(banks, 1);
		assertEquals("测试银行B", text(s, R.id.txt_banktype));
		// A four-digit card number is rejected and nothing is stored for the account.
		type(s, R.id.edt_cardno, "6222");
		type(s, R.id.edt_account, "李四");
		click(s, R.id.btn_commit);
		waitForToast("金额或参数无效");
		assertEquals("", StandIns.account("demo02").get("cardNo"));

		// the fields go out URL-encoded: an '&' in the name arrives as part of it
		type(s, R.id.edt_cardno, "6222000000000002");
		type(s, R.id.edt_account, "李四&王");
		click(s, R.id.btn_commit);
		waitForToast("您已签约成功!");
		assertTrue(s.isFinishing());
		assertEquals("6222000000000002", StandIns.account("demo02").get("cardNo"));
		assertEquals("李四&王", StandIns.account("demo02").get("name"));
	}

	@Test
	public void unsigningFromSideMenu() {
		MainActivity main = login(USER, PASSWORD);
		menu(main, "解约");
		assertEquals("您确定要进行解约?", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitForToast("解约成功");
		assertEquals("", StandIns.account(USER).get("cardNo"));

		// A second unsigning, with no card left on file, gets the "尚未签约" toast instead of success.
		menu(main, "解约");
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitForToast("尚未签约");
	}
}
