/*
 * Runs the splash screen against the stub update server. With no local address file the splash
 * downloads one and moves on to the nine-item home grid. With the update switch on and a different
 * installed version it offers an update. With the server stopped it reports each failure and still
 * goes home. splashOfferingUpdate prepares the state shared by the two update tests.
 */
package com.zhy.mobilesoft0411;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.TextView;

import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.stubs.UpdateServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** From the launcher to the home grid, with the address data and the update check. */
public class StartTest extends AppTestCase {

	/**
	 * The file the stub server serves; its length is the expected size of the downloaded copy.
	 */
	private static final File SERVED_ADDRESS_DB = new File("stubs/update-server/address.db");

	@Test
	public void splashDownloadsAddressDataThenLandsOnGridOfNine() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> splash.isFinishing());
		// Equal lengths show the whole file arrived.
		assertEquals(SERVED_ADDRESS_DB.length(), new File(SDCARD, "address.db").length());

		MainActivity main = startNext(splash, MainActivity.class);
		GridView grid = main.findViewById(R.id.main_gv);
		assertEquals(9, grid.getAdapter().getCount());

		// Position 7 opens the advanced tools, whose IP prefix shows as unset on a fresh app.
		grid.performItemClick(null, 7, 7);
		MainHighToolsActivity tools = startNext(main, MainHighToolsActivity.class);
		assertEquals("(未设置)", ((TextView) tools.findViewById(R.id.high_tool_tv_ip_prefix)).getText());
	}

	/** Asks to update when the server names another version than the installed one. */
	private SplashActivity splashOfferingUpdate() throws Exception {
		// A present address file skips the download, so the splash goes on to the version check.
		copy(SERVED_ADDRESS_DB, new File(SDCARD, "address.db"));
		SafePreference.write(app, "is_auto_update", true);
		// A version other than the server's is enough to bring up the offer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本：修复了若干问题，请更新。", shadowOf(dialog).getMessage());
		return splash;
	}

	@Test
	public void cancellingTheUpdateGoesHome() throws Exception {
		SplashActivity splash = splashOfferingUpdate();
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		startNext(splash, MainActivity.class);
	}

	@Test
	public void updateDownloadsTheApkAndRefusesOneOfAnotherPackage() throws Exception {
		final SplashActivity splash = splashOfferingUpdate();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The downloaded apk is of another package, so it is saved but refused with a toast, and
		// the splash still goes home.
		waitFor(() -> splash.isFinishing());
		assertTrue(new File(SDCARD, "MobileSafe.apk").isFile());
		assertEquals("下载apk异常", latestToast());
		startNext(splash, MainActivity.class);
	}

	@Test
	public void serverThatDoesNotAnswerGivesTheMessagesAndGoesHome() throws Exception {
		UpdateServer.stop();
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> splash.isFinishing());
		assertEquals("更新归属地信息失败", latestToast());
		startNext(splash, MainActivity.class);

		// Resets the app for a second run with the address file present and the update switch on;
		// the server is stopped again so the update check fails too.
		setUpApp();
		UpdateServer.stop();
		copy(SERVED_ADDRESS_DB, new File(SDCARD, "address.db"));
		SafePreference.write(app, "is_auto_update", true);
		final SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> again.isFinishing());
		assertEquals("网络连接异常", latestToast());
	}
}
