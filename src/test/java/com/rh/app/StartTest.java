package com.rh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.rh.app.activity.LoginActivity;
import com.rh.app.yuding.android.R;

import org.junit.Test;

public class StartTest extends AppTestBase {
	@Test
	public void startReachesTheLoginScreen() {
		LoginActivity login = startApp();
		assertEquals(View.VISIBLE, login.findViewById(R.id.account).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.password).getVisibility());
		String[] servers = login.getResources().getStringArray(R.array.server_type);
		assertTrue(java.util.Arrays.asList(servers).contains(text(login, R.id.selectServer)));
	}
}
