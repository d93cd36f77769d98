/*
 * Exercises the update prompt by making the StandIns services advertise a chosen version. Version
 * 99.0 makes the start check offer the update. The installed app's own version keeps start silent,
 * so only the hidden check from the login form shows the prompt. After each test the advertised
 * version is reset from the standin.version system property, so later tests see no pending update.
 */
package com.rh.app;

import static com.rh.app.ScreenSteps.dialog;
import static com.rh.app.ScreenSteps.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.rh.app.activity.LoginActivity;
import com.rh.app.base.AppConfig;
import com.rh.app.yuding.android.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** The forced update offered at start and the hidden update check. */
public class UpdateJobsTest extends AppTestBase {
	@After
	public void noUpdate() {
		StandIns.setVersion(System.getProperty("standin.version"));
	}

	@Test
	public void forcedUpdateDownloadsAndInstalls() throws Exception {
		StandIns.setVersion("99.0");
		LoginActivity login = startApp();
		Dialog update = dialog("提示");
		assertEquals("您有新的版本需要升级!", ScreenSteps.text(update, R.id.message));
		assertEquals("马上升级", ScreenSteps.text(update, R.id.positiveButton));
		press(update, R.id.positiveButton);
		// Pressing upgrade replaces the prompt with a progress dialog while the package downloads.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// Polls until the login activity has started the installer intent.
		Intent install = waitFor("install intent", () -> shadowOf(login).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must be exactly as long as the size in the update info that the
		// login screen received.
		int size = new JSONObject(login.getIntent().getStringExtra("updateInfo")).getInt("size");
		// the package lands in the app's own files; the installer gets a content URI with read permission
		File apk = new File(login.getFilesDir(), AppConfig.merchant + "/" + AppConfig.merchant + ".apk");
		assertEquals(size, apk.length());
		assertEquals("content://com.rh.app.yuding.android.fileprovider/update/" + AppConfig.merchant + "/"
				+ AppConfig.merchant + ".apk", install.getData().toString());
		// The installer can read the content URI only because of this grant flag.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("下载成功", latestToast());
		assertFalse(update.isShowing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void cancelledUpdateComesBackAtLoginAndFailedDownloadSaysSo() {
		StandIns.setVersion("99.0");
		LoginActivity login = startApp();
		Dialog update = dialog("提示");
		press(update, R.id.negativeButton);
		assertFalse(update.isShowing());
		type(login, R.id.account, USER);
		type(login, R.id.password, PASSWORD);
		click(login, R.id.loginBtn);
		// With the prompt cancelled, pressing login brings it back instead of starting a login.
		// Zero progress dialogs shows that no login began.
		assertTrue(update.isShowing());
		assertEquals(0, ScreenSteps.progressDialogs()); // no login started
		// With the services stopped, the download fails. That must show a toast, keep the prompt
		// open for another try and start no installer.
		StandIns.stop();
		press(update, R.id.positiveButton);
		waitForToast("下载失败");
		assertTrue(update.isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void hiddenCheckOffersTheUpdate() throws Exception {
		// Advertising the installed version leaves the start check with nothing to offer.
		StandIns.setVersion(app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName);
		LoginActivity login = startApp();
		assertNull(ShadowDialog.getLatestDialog()); // the start check offers only a newer version
		// The account "?????" with an empty password triggers the hidden check. It shows the
		// update prompt and starts no login.
		type(login, R.id.account, "?????");
		type(login, R.id.password, "");
		click(login, R.id.loginBtn);
		assertEquals("您有新的版本需要升级!", ScreenSteps.text(dialog("提示"), R.id.message));
		assertEquals(0, ScreenSteps.progressDialogs()); // no login started
	}
}
