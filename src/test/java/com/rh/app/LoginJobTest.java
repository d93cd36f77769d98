package com.rh.app;

import static org.junit.Assert.assertEquals;

import com.rh.app.activity.MainActivity;
import com.rh.app.yuding.android.R;

import org.junit.Test;

public class LoginJobTest extends AppTestBase {
	@Test
	public void loginOpensMainScreenWithAccountBanner() {
		MainActivity main = login(USER, PASSWORD);
		assertEquals("登录成功", latestToast());
		waitUntil("banner", () -> text(main, R.id.accountId).equals("10001"));
	}
}
