package com.zhy.mobilesoft0411;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.zhy.mobileDefender.business.GPSInfoService;
import com.zhy.mobileDefender.business.LoginHelper;
import com.zhy.mobileDefender.business.MediaHelper;
import com.zhy.mobileDefender.business.SafeService;
import com.zhy.stubs.UpdateServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

/**
 * Each test starts with a fresh app, an empty mounted SD card and the update-server stand-in
 * serving. The SD card folder stays the same, since QueryNumberAddressService fixes its path once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

	protected Application app;

	@Before
	public void setUpApp() throws Exception {
		UpdateServer.start(new File("stubs/update-server"));
		deleteAll(SDCARD);
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the app's singletons keep the context of the first caller, so each test starts anew
		ReflectionHelpers.setStaticField(LoginHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(SafeService.class, "instance", null);
		ReflectionHelpers.setStaticField(MediaHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(GPSInfoService.class, "gpsInfoService", null);
		app = RuntimeEnvironment.getApplication();
	}

	private static void deleteAll(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	/** Runs the main looper until the condition holds, for work that the app does on threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Clicks a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog shown last. */
	protected static void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the text field of the dialog shown last and confirms it. */
	protected static void typeIntoDialog(String text) {
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Installs a package as the package manager lists it; flags as ApplicationInfo.FLAG_SYSTEM. */
	protected PackageInfo installApp(String packageName, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.name = label;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(info);
		return info;
	}

	protected static void copy(File from, File to) throws Exception {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Starts the screen that the activity asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
