/*
 * Checks the high-tools switches on the main settings screen. Each click saves its preference key,
 * and the three service switches start or stop their services, both when clicked and when a
 * rebuilt screen reads the saved values. The update switch alone decides whether the splash screen
 * asks the update server. The last test calls public helpers directly: killing processes, traffic
 * per launchable app, the SMS XML round trip and a cache list row.
 */
package com.zhy.mobilesoft0411;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zhy.mobileDefender.bean.AppCache;
import com.zhy.mobileDefender.bean.SmsInfo;
import com.zhy.mobileDefender.bean.TrafficInfo;
import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobileDefender.business.SmsInfoHelper;
import com.zhy.mobileDefender.business.TrafficInfoHelper;
import com.zhy.mobileDefender.service.AppLockService;
import com.zhy.mobileDefender.service.DefendBlackNumbersService;
import com.zhy.mobileDefender.service.ShowAddressService;
import com.zhy.mobileDefender.utils.TaskUtils;
import com.zhy.mobileDefender.view.AppCacheAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The settings switches, and the public calls that no screen uses. */
public class SettingsTest extends AppTestCase {

	/**
	 * Paired with KEYS by index, so both arrays must keep the same order and length.
	 */
	private static final int[] SWITCHES = { R.id.hign_tools_cb_isupdate, R.id.hign_tools_cb_is_auto_ip,
			R.id.hign_tools_cb_is_auto_address, R.id.hign_tools_cb_is_auto_defend_black,
			R.id.hign_tools_cb_is_auto_lockapp };
	private static final String[] KEYS = { "is_auto_update", "is_auto_ip_call", "is_auto_show_number_address",
			"is_auto_defend_black_numbers", "is_auto_lock_app" };

	/**
	 * Drains the shadow's queue of started services, so each call returns only the services
	 * started since the previous call.
	 */
	private List<String> startedServices() {
		List<String> started = new ArrayList<String>();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			started.add(i.getComponent().getClassName());
		}
		return started;
	}

	@Test
	public void switchesAreKeptAndStartOrStopTheirServices() {
		MainSettingsActivity settings = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
		// Each switch starts off on a fresh app, so one click turns it on.
		for (int i = 0; i < SWITCHES.length; i++) {
			settings.findViewById(SWITCHES[i]).performClick();
			assertTrue(KEYS[i], SafePreference.readBoolean(app, KEYS[i]));
		}
		// Only three of the five switches own a service; update and IP call start nothing, and the
		// list follows the switch order.
		List<String> services = Arrays.asList(ShowAddressService.class.getName(),
				DefendBlackNumbersService.class.getName(), AppLockService.class.getName());
		assertEquals(services, startedServices());

		// A rebuilt screen with every key on ticks each box and starts the same three services
		// again from the saved state.
		MainSettingsActivity again = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
		for (int id : SWITCHES) {
			assertTrue(((CheckBox) again.findViewById(id)).isChecked());
		}
		assertEquals(services, startedServices());
		again.findViewById(R.id.hign_tools_cb_is_auto_address).performClick();
		assertFalse(SafePreference.readBoolean(app, "is_auto_show_number_address"));
		assertEquals(ShowAddressService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/**
	 * With the address file present the splash skips the download, so only the update switch
	 * changes whether the server is asked.
	 */
	@Test
	public void updateSwitchDecidesWhetherTheSplashAsksTheServer() throws Exception {
		copy(new File("stubs/update-server/address.db"), new File(SDCARD, "address.db"));
		// An installed version that differs from the served one, so an update would be offered if
		// the server were asked.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		ActivityController<SplashActivity> offline = Robolectric.buildActivity(SplashActivity.class).setup();
		// With the switch off, the splash finishes straight to the home screen without a dialog.
		assertTrue(offline.get().isFinishing());
		startNext(offline.get(), MainActivity.class);
		offline.destroy();

		Robolectric.buildActivity(MainSettingsActivity.class).setup().get()
				.findViewById(R.id.hign_tools_cb_isupdate).performClick();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The check runs off the main thread, so the test polls until the dialog appears.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("软件更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/**
	 * Uses the ManagersTest shadows to record killed processes and to serve traffic per uid.
	 */
	@Test
	@Config(shadows = { ManagersTest.DeviceActivityManager.class, ManagersTest.DeviceTrafficStats.class })
	public void publicCallsDoWhatTheySay() throws Exception {
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (String name : new String[] { "com.example.notes", "com.example.music" }) {
			// Pids come from the list size at each insert: 100, then 101.
			processes.add(new ActivityManager.RunningAppProcessInfo(name, processes.size() + 100, null));
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
		ManagersTest.DeviceActivityManager.killed.clear();
		TaskUtils.killAllProcess(app);
		// Every listed process is killed, in list order.
		assertEquals(Arrays.asList("com.example.notes", "com.example.music"), ManagersTest.DeviceActivityManager.killed);

		// Two traffic counters for this app's uid; the helper reports their sum, 2048 + 1024 =
		// 3072.
		ManagersTest.DeviceTrafficStats.uids.put(app.getApplicationInfo().uid, new long[] { 2048, 1024 });
		List<TrafficInfo> launchable = new TrafficInfoHelper(app.getPackageManager()).getAllLaunchTrafficInfo();
		// Only this app is launchable in the test package manager, hence one entry.
		assertEquals(1, launchable.size());
		assertEquals("MobileSafe", launchable.get(0).getAppname());
		assertEquals(3072, launchable.get(0).getTotalTraffic());

		SmsInfoHelper sms = new SmsInfoHelper(app);
		sms.sms2xml(Collections.singletonList(new SmsInfo("10086", "1700000000000", "1", "余额")));
		SmsInfo saved = sms.getInfosFromXml(new File(SDCARD, "sms_back.xml")).get(0);
		// Address, date and type survive the round trip through sms_back.xml on the sd card.
		assertEquals("10086 1700000000000 1", saved.getAddress() + " " + saved.getDate() + " " + saved.getType());

		AppCache cache = new AppCache();
		cache.setName("Notes");
		cache.setAppSize(2048);
		cache.setDataSize(1024);
		cache.setCacheSize(512);
		// The row shows 1024 bytes and more in KB and smaller sizes in bytes: 2048 gives 2KB and
		// 512 stays 512Byte.
		View row = new AppCacheAdapter(app, Collections.singletonList(cache)).getView(0, null, null);
		assertEquals("Notes", ((TextView) row.findViewById(R.id.cache_item_appname)).getText());
		assertEquals("应用：2KB", ((TextView) row.findViewById(R.id.cache_item_code_size)).getText());
		assertEquals("数据：1KB", ((TextView) row.findViewById(R.id.cache_item_data_size)).getText());
		assertEquals("缓存：512Byte", ((TextView) row.findViewById(R.id.cache_item_cache_size)).getText());
	}
}
