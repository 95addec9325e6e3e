/*
 * Drives the version screen against the stub back-end started in setUp, which runs before any
 * screen is built. One test clicks the check button and waits for the toast that reports the
 * current and latest version. It then accepts the offer dialog and runs the auto-update screen
 * until it finishes. Last, it checks the downloaded package and the install intent that screen
 * started. The other test raises the installed version name and expects no toast at all.
 */
package com.alrilio.driver.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.alrilio.driver.R;
import com.alrilio.driver.Session;
import com.alrilio.driver.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checking for a newer version on the back-end, and downloading and installing it. */
@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {

	@Before
	public void setUp() throws Exception {
		Start.startServer();
		Start.setUpPhone();
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		Session.logIn();
		VersionActivity screen = Robolectric.buildActivity(VersionActivity.class).setup().get();
		assertEquals("版本更新", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("当前版本：1.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());

		screen.findViewById(R.id.btn_checkUpdate).performClick();
		// Polls for at most 200 idle rounds and stops early once a toast appears; a toast that
		// never comes leaves null, so the next assertion fails instead of the test hanging.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Start.idle(0);
		}
		assertEquals("当前版本为：1.0\n最新版本为：2.1.0", ShadowToast.getTextOfLatestToast());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("版本更新", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
		offer.findViewById(R.id.btn_OK).performClick();
		// The intent captured here is reused below to build the download screen, so it carries
		// whatever extras the offer dialog put into it.
		Intent update = Session.screen(AutoUpdateVersionActivity.class, 10);
		assertNotNull("没有打开自动更新页面", update);

		AutoUpdateVersionActivity download = Robolectric.buildActivity(AutoUpdateVersionActivity.class, update).setup().get();
		for (int i = 0; i < 200 && !download.isFinishing(); i++) {
			Start.idle(0);
		}
		File apk = new File(Environment.getExternalStorageDirectory(), ".alrilio/alrilio_driver_2.1.0.apk");
		assertTrue("安装包没有下载", apk.isFile());
		// Comparing the length with the file served from stubs/server/www shows the whole package
		// arrived, not only that a file was created.
		assertEquals(new File("stubs/server/www/apk/alrilio_driver_2.1.0.apk").length(), apk.length());
		Intent install = shadowOf(download).getNextStartedActivity();
		assertNotNull("没有交给系统安装", install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void versionTenInstalledIsNotOfferedVersionTwo() throws Exception {
		Start.logIn(Start.account());
		Application app = RuntimeEnvironment.getApplication();
		// A versionName of 10.0 is newer than the served 2.1.0, so the check has to compare
		// versions numerically: compared as strings, "10.0" sorts below "2.1.0" because '1' < '2'.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "10.0";
		VersionActivity screen = Robolectric.buildActivity(VersionActivity.class).setup().get();

		screen.findViewById(R.id.btn_checkUpdate).performClick();
		for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Start.idle(0);
		}
		// Only null passes: after 150 rounds with no toast, no upgrade was offered.
		assertNull("把旧版本当成新版本提示升级", ShadowToast.getTextOfLatestToast());
	}
}
