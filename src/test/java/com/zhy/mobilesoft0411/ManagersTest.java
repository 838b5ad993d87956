/*
 * Tests the app, task, traffic, virus-scan and SD-card cache screens against two shadows of device
 * services. DeviceActivityManager reports 1 MB per process and, on a kill, records the package and
 * removes its process from the running list; DeviceTrafficStats serves received and sent bytes per
 * uid from a static map. Helpers flatten each list row into its visible texts joined by spaces, so
 * assertions compare what a user reads; other helpers wait for lists filled off the main thread
 * and tap rows or popup buttons.
 */
package com.zhy.mobilesoft0411;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.os.Debug;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.zhy.mobileDefender.utils.Md5Utils;
import com.zhy.mobileDefender.view.CircleProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** App, task, traffic, virus and SD-card cache managers. */
@Config(shadows = {ManagersTest.DeviceActivityManager.class, ManagersTest.DeviceTrafficStats.class})
public class ManagersTest extends AppTestCase {

	/** Device stand-in: 1 MB per process; a kill ends the package's process. */
	@Implements(ActivityManager.class)
	public static class DeviceActivityManager extends ShadowActivityManager {
		/**
		 * Static so tests can read the killed packages in call order; startTaskManager clears it.
		 */
		static final List<String> killed = new ArrayList<>();

		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo info = new Debug.MemoryInfo();
			// The field is in kilobytes, so 1024 shows as 1MB for each process in the task list.
			info.dalvikPrivateDirty = 1024;
			return new Debug.MemoryInfo[] {info}; // the app asks for one pid at a time
		}

		@Implementation
		protected synchronized void killBackgroundProcesses(String packageName) {
			killed.add(packageName);
			// Replaces the process list with a copy minus the killed package, so a reload sees one
			// process fewer, as in the drop from 进程：3 to 进程：2.
			List<RunningAppProcessInfo> left = new ArrayList<>(getRunningAppProcesses());
			left.removeIf(p -> p.processName.equals(packageName));
			setProcesses(left);
		}
	}

	/** Device stand-in: {rx, tx} bytes per uid. */
	@Implements(TrafficStats.class)
	public static class DeviceTrafficStats extends ShadowTrafficStats {
		static final Map<Integer, long[]> uids = new HashMap<>();

		@Implementation
		protected static long getUidRxBytes(int uid) {
			// Unknown uids get a fresh zeroed pair and read as 0 bytes; index 0 is received, index
			// 1 sent.
			return uids.getOrDefault(uid, new long[2])[0];
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			return uids.getOrDefault(uid, new long[2])[1];
		}
	}

	/** The non-empty texts of a view, space-separated. */
	private static String text(View view) {
		// A TextView gives its own text; any other view gives its children's non-empty texts in
		// child order, so a task row reads for example "Demo 1MB".
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		// For a view that is neither a TextView nor a ViewGroup the loop runs zero times and the
		// result is empty.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String t = text(((ViewGroup) view).getChildAt(i));
			if (!t.isEmpty()) {
				sb.append(sb.length() > 0 ? " " : "").append(t);
			}
		}
		return sb.toString();
	}

	/** What each row of the list shows. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView builds a new row each time, so reading rows leaves the
			// list's own children alone.
			rows.add(text(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** Taps the row showing this text. */
	private static void tapRow(ListView list, String row) {
		int position = rows(list).indexOf(row);
		assertTrue(row, position >= 0);
		// Uses the list child at the same index as the row, which matches only while the first row
		// is at the top of the list.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static void assertStarted(String action, String data, Intent intent) {
		// Joining action and data into one string puts both in the failure message.
		assertEquals(action + " " + data, intent.getAction() + " " + intent.getDataString());
	}

	private static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** The list once the screen's thread has filled it. */
	private static ListView loaded(Activity activity, int id) throws Exception {
		ListView list = activity.findViewById(id);
		// Waits until any adapter is set; callers rely on the screen setting it only after its
		// data has loaded.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	/** Taps the app's row, then 卸载 in the popup it opens. */
	private static void uninstall(ListView list, String row) {
		tapRow(list, row);
		// The popup is read from the activity's private popupWindow field; the list's context is
		// the activity.
		PopupWindow popup = ReflectionHelpers.getField(list.getContext(), "popupWindow");
		popup.getContentView().findViewById(R.id.ll_uninstall).performClick();
	}

	/** Only user apps other than this one can be uninstalled; the title filters user apps. */
	@Test
	public void appManagerFiltersAndUninstallsUserApps() throws Exception {
		installApp("com.android.sys", "Sys", ApplicationInfo.FLAG_SYSTEM);
		installApp("com.demo.user", "Demo", 0);
		// A second instance, created but never started, gets a title tap before any data exists;
		// it must not throw.
		MainAppManagerActivity early = Robolectric.buildActivity(MainAppManagerActivity.class).create().get();
		early.findViewById(R.id.app_manager_tv_title).performClick(); // before the list has loaded
		MainAppManagerActivity activity = start(MainAppManagerActivity.class);
		ListView list = loaded(activity, R.id.app_manager_lv);
		assertEquals(List.of("MobileSafe 1.0", "Sys 1.0", "Demo 1.0"), rows(list));
		uninstall(list, "Sys 1.0");
		assertEquals("系统应用不能被卸载", latestToast());
		uninstall(list, "MobileSafe 1.0");
		assertEquals("自身应用不能被卸载", latestToast());
		// A refused uninstall only shows a toast and starts no screen.
		assertNull(shadowOf(activity).getNextStartedActivity());

		TextView title = activity.findViewById(R.id.app_manager_tv_title);
		// One tap on the title narrows the list to user apps and hides Sys.
		title.performClick();
		assertEquals("用户程序", title.getText().toString());
		assertEquals(List.of("MobileSafe 1.0", "Demo 1.0"), rows(list));
		uninstall(list, "Demo 1.0");
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertStarted(Intent.ACTION_DELETE, "package:com.demo.user", intent);

		// The package is removed before RESULT_OK is delivered, so the reload no longer lists
		// Demo; a second tap on the title then returns to the full list.
		shadowOf(app.getPackageManager()).removePackage("com.demo.user");
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(List.of("MobileSafe 1.0"), rows(list));
		title.performClick();
		assertEquals(List.of("MobileSafe 1.0", "Sys 1.0"), rows(list));
	}

	/** 启动 opens the app's launcher screen, whichever activity the app declares first. */
	@Test
	public void appManagerStartsAnAppAtItsLauncherScreen() throws Exception {
		installApp("com.demo.user", "Demo", 0);
		ComponentName main = new ComponentName("com.demo.user", "com.demo.user.Main");
		// Settings is declared before Main, so the test only passes if the screen opened is the
		// one with the MAIN/LAUNCHER filter, not simply the first activity.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.demo.user", "com.demo.user.Settings"));
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		MainAppManagerActivity activity = start(MainAppManagerActivity.class);
		ListView list = loaded(activity, R.id.app_manager_lv);
		tapRow(list, "Demo 1.0");
		PopupWindow popup = ReflectionHelpers.getField(activity, "popupWindow");
		popup.getContentView().findViewById(R.id.ll_start).performClick();
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
	}

	private MainTaskManagerActivity startTaskManager() throws Exception {
		installApp("com.demo.user", "Demo", 0);
		installApp("com.android.sys", "Sys", ApplicationInfo.FLAG_SYSTEM);
		ActivityManager am = (ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE);
		// Three running processes with pids 100 to 102: this app, a user app and a system app,
		// each reported at 1 MB.
		shadowOf(am).setProcesses(List.of(new RunningAppProcessInfo("com.zhy.mobilesoft0411", 100, null),
				new RunningAppProcessInfo("com.demo.user", 101, null), new RunningAppProcessInfo("com.android.sys", 102, null)));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 512 MB free; the expected 515MB total equals this plus three processes at 1 MB each.
		memory.availMem = 512L << 20;
		shadowOf(am).setMemoryInfo(memory);
		DeviceActivityManager.killed.clear();
		MainTaskManagerActivity activity = start(MainTaskManagerActivity.class);
		loaded(activity, R.id.task_manager_lv);
		return activity;
	}

	/** Presses 一键清理 and waits for the reloaded list. */
	private static void killProcesses(ListView list) throws Exception {
		// The old adapter is kept so the wait can tell when the reload has put in a new one.
		Object before = list.getAdapter();
		((ViewGroup) list.getParent()).getChildAt(2).performClick();
		waitFor(() -> list.getAdapter() != before);
	}

	private static boolean checked(ListView list, String row) {
		View view = list.getChildAt(rows(list).indexOf(row));
		// Reads the list's own child at that index, whose checkbox reflects the tap.
		return ((CheckBox) view.findViewById(R.id.task_manager_item_cb_is_checked)).isChecked();
	}

	/** Processes under their headers; a tapped row is killed, then the list reloads. */
	@Test
	public void taskManagerKillsTheTappedProcess() throws Exception {
		MainTaskManagerActivity activity = startTaskManager();
		ListView list = activity.findViewById(R.id.task_manager_lv);
		// Section headers are rows too and must match exactly, including the space before the
		// bracket in the user header, which the system header lacks.
		assertEquals(List.of("用户程序 (2)", "MobileSafe 1MB", "Demo 1MB", "系统程序(1)", "Sys 1MB"), rows(list));
		assertEquals("进程：3", text(activity, R.id.task_manager_tv_process_num));
		assertEquals("可用/总内存:512MB/515MB", text(activity, R.id.task_manager_tv_memory));

		tapRow(list, "Demo 1MB");
		assertTrue(checked(list, "Demo 1MB"));
		killProcesses(list);
		assertEquals(List.of("com.demo.user"), DeviceActivityManager.killed);
		assertEquals(List.of("用户程序 (1)", "MobileSafe 1MB", "系统程序(1)", "Sys 1MB"), rows(list));
		assertEquals("进程：2", text(activity, R.id.task_manager_tv_process_num));

		// After the kill, row 3 is Sys; a long press opens the system's app details screen for it
		// and must report the event as handled.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(3), 3, 3));
		assertStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:com.android.sys",
				shadowOf(activity).getNextStartedActivity());
	}

	/** Select all / none from the menu; killing all never kills the app itself. */
	@Test
	public void taskManagerSelectsAllOrNoneAndSparesItself() throws Exception {
		MainTaskManagerActivity early = Robolectric.buildActivity(MainTaskManagerActivity.class).create().get();
		// The menu item 0x111 on a screen whose list has not loaded must not throw; on the loaded
		// screen it checks every row, and 0x112 clears them all.
		shadowOf(early).clickMenuItem(0x111); // before the list has loaded
		MainTaskManagerActivity activity = startTaskManager();
		ListView list = activity.findViewById(R.id.task_manager_lv);
		shadowOf(activity).clickMenuItem(0x111);
		idle();
		assertTrue(checked(list, "Demo 1MB") && checked(list, "Sys 1MB"));
		shadowOf(activity).clickMenuItem(0x112);
		idle();
		assertFalse(checked(list, "Demo 1MB") || checked(list, "Sys 1MB"));

		shadowOf(activity).clickMenuItem(0x111);
		killProcesses(list);
		// With every row checked, Demo and Sys are killed but this app's own process is not, so
		// MobileSafe stays and the system header drops to 0.
		assertEquals(List.of("com.demo.user", "com.android.sys"), DeviceActivityManager.killed);
		assertEquals(List.of("用户程序 (1)", "MobileSafe 1MB", "系统程序(0)"), rows(list));
	}

	/** Mobile and Wi-Fi totals, and traffic of apps allowed on the internet only. */
	@Test
	public void trafficShowsTotalsAndInternetApps() throws Exception {
		// Mobile traffic of 1 MB each way shows as 2MB; totals of 5 MB each way show as 8MB for
		// Wi-Fi, which is 10 minus the 2 mobile.
		ShadowTrafficStats.setMobileRxBytes(1 << 20);
		ShadowTrafficStats.setMobileTxBytes(1 << 20);
		ShadowTrafficStats.setTotalRxBytes(5 << 20);
		ShadowTrafficStats.setTotalTxBytes(5 << 20);
		PackageInfo web = installApp("com.demo.web", "Web", 0);
		// The uid and the INTERNET permission are set on the returned info, which is installed
		// again so the package manager sees them; Offline requests nothing and must not be listed.
		web.applicationInfo.uid = 10050;
		web.requestedPermissions = new String[] {"android.permission.CAMERA", "android.permission.INTERNET"};
		shadowOf(app.getPackageManager()).installPackage(web);
		installApp("com.demo.offline", "Offline", 0);
		// 2048 bytes received and 1024 sent for uid 10050 show as 2KB, 1KB and 3KB in total.
		DeviceTrafficStats.uids.put(10050, new long[] {2048, 1024});

		MainTrafficManagerActivity activity = start(MainTrafficManagerActivity.class);
		assertEquals("2MB", text(activity, R.id.traffic_gprs_tv));
		assertEquals("8MB", text(activity, R.id.traffic_wifi_tv));
		ListView list = loaded(activity, R.id.traffic_manager_lv);
		((SlidingDrawer) activity.findViewById(R.id.traffic_manager_slidingDrawer)).open();
		assertTrue(rows(list).contains("Web 接收：2KB 发送：1KB 总共：3KB"));
		assertFalse(rows(list).toString().contains("Offline"));
	}

	private MainVirusManagerActivity scan(String... malicious) throws Exception {
		MainVirusManagerActivity activity = start(MainVirusManagerActivity.class);
		// Adds the MD5 of each given signature's character string to the screen's antivirus.db
		// after the screen has opened, so an app signed that way is flagged.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getFilesDir() + "/antivirus.db", null, 0);
		for (String signature : malicious) {
			db.execSQL("insert into datable(md5) values(?)", new Object[] {Md5Utils.md5(new Signature(signature).toCharsString())});
		}
		db.close();
		CircleProgressBar progress = activity.findViewById(R.id.virus_progress);
		// The scan button is the second child of the progress bar's parent.
		View button = ((ViewGroup) progress.getParent()).getChildAt(1);
		button.performClick();
		// The button is enabled again when the scan ends; by then progress must equal its max and
		// the result text must be visible.
		waitFor(() -> button.isEnabled());
		assertEquals(progress.getMaxProgress(), (int) ReflectionHelpers.getField(progress, "progress"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.virus_tv_result).getVisibility());
		return activity;
	}

	private void installSigned(String packageName, String label, String signature) {
		PackageInfo info = installApp(packageName, label, 0);
		// Signatures are set after the first install, so the package is installed again carrying
		// them.
		info.signatures = new Signature[] {new Signature(signature)};
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** A clean scan lists every app and reports no virus. */
	@Test
	public void virusScanOfCleanPhone() throws Exception {
		installSigned("com.demo.good", "Good", "cafe0001");
		MainVirusManagerActivity activity = scan();
		ViewGroup apps = activity.findViewById(R.id.virus_ll_apps);
		assertEquals("扫描完毕，未发现病毒", text(activity, R.id.virus_tv_result));
		// Two rows, this app and Good, and a max progress of 2: one step per app scanned.
		assertEquals(2, apps.getChildCount());
		assertEquals(2, ((CircleProgressBar) activity.findViewById(R.id.virus_progress)).getMaxProgress());
	}

	/** A malicious app is the only row left, and tapping it asks to uninstall it. */
	@Test
	public void virusScanFlagsMaliciousApp() throws Exception {
		installSigned("com.demo.good", "Good", "cafe0001");
		installSigned("com.demo.bad", "Bad", "bad00bad");
		MainVirusManagerActivity activity = scan("bad00bad");
		ViewGroup apps = activity.findViewById(R.id.virus_ll_apps);
		assertEquals("发现恶意程序", text(activity, R.id.virus_tv_result));
		assertEquals(1, apps.getChildCount());
		// Only the flagged app stays in the list, marked 恶意程序.
		assertEquals("Bad 恶意程序", text(apps.getChildAt(0)));

		apps.getChildAt(0).performClick();
		assertStarted(Intent.ACTION_DELETE, "package:com.demo.bad", shadowOf(activity).getNextStartedActivity());
	}

	/** Installed apps' SD-card caches are listed with their size and can be emptied. */
	@Test
	public void sdCardCacheIsListedAndCleared() throws Exception {
		installApp("com.tencent.mm", "WeChat", 0);
		// Other has no cache folder on the card and gets no row.
		installApp("com.demo.other", "Other", 0);
		File cache = new File(SDCARD, "tencent/MicroMsg/cache");
		new File(cache, "img").mkdirs();
		// 2048 plus 1024 bytes, one file in a subfolder, add up to the 3KB shown, so nested files
		// are counted.
		Files.write(new File(cache, "a.dat").toPath(), new byte[2048]);
		Files.write(new File(cache, "img/b.jpg").toPath(), new byte[1024]);
		SDCardCacheManagerActivity activity = start(SDCardCacheManagerActivity.class);
		ListView list = loaded(activity, R.id.sdcard_cache_manager_lv);
		assertEquals(List.of("微信 /tencent/MicroMsg/cache 3KB"), rows(list));

		tapRow(list, "微信 /tencent/MicroMsg/cache 3KB");
		// Confirming the dialog deletes both files, nested one included, and the row then shows
		// 0Byte.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(cache, "a.dat").exists() || new File(cache, "img/b.jpg").exists());
		assertEquals(List.of("微信 /tencent/MicroMsg/cache 0Byte"), rows(list));
	}
}
