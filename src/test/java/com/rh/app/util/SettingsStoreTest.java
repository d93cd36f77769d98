/*
 * Checks that settings written through one SettingsStore on the Robolectric application context
 * are read back by a second store built on the same context: the remember flag, the user name and
 * the password.
 */
package com.rh.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
	@Test
	public void keepsUserNameAndPasswordAcrossInstances() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SettingsStore store = new SettingsStore(context);
		store.setRemember(true);
		store.setLastUserName("demo01");
		store.setLastUserPassword("secret");

		// A fresh instance, so these assertions pass only if the values outlive the first store
		// object.
		SettingsStore again = new SettingsStore(context);
		assertTrue(again.isRemember());
		assertEquals("demo01", again.getLastUserName());
		assertEquals("secret", again.getLastUserPassword());
	}
}
