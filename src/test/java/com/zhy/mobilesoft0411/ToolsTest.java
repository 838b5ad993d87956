/*
 * Exercises the advanced tools and the incoming-call location window. It covers the IP prefix
 * through the outgoing-call broadcast, number lookup in the address file, and SMS backup and
 * restore against a stub SMS provider. It also covers the password-guarded app lock list, the lock
 * service's unlock screen, and the colour and position of the caller location box. The helpers
 * build the tools screen, run an ordered call broadcast and return its final data, and fill the
 * SMS store from address, date and body triples.
 */
package com.zhy.mobilesoft0411;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.mobileDefender.bean.SmsInfo;
import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobileDefender.business.SmsInfoHelper;
import com.zhy.mobileDefender.dao.AppLockDao;
import com.zhy.mobileDefender.service.AppLockService;
import com.zhy.mobileDefender.service.BackUpSmsService;
import com.zhy.mobileDefender.service.ShowAddressService;
import com.zhy.mobileDefender.utils.Md5Utils;
import com.zhy.stubs.SmsProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The advanced tools and the caller location. */
public class ToolsTest extends AppTestCase {

	/**
	 * Uri the stub SMS provider is registered under and queried with.
	 */
	private static final Uri SMS = Uri.parse("content://sms");

	private MainHighToolsActivity tools() {
		return Robolectric.buildActivity(MainHighToolsActivity.class).setup().get();
	}

	/** The number that an outgoing call finally dials, after every receiver has seen it. */
	private String dial(String number) {
		// An array, so the anonymous receiver can hand back a value the method returns.
		final String[] dialled = new String[1];
		// The result receiver runs after every app receiver, so getResultData gives the number as
		// they left it; the initial data is the number passed in.
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				dialled[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, number, null);
		shadowOf(Looper.getMainLooper()).idle();
		return dialled[0];
	}

	@Test
	public void ipPrefixIsSetAndPutBeforeOutgoingNumbersWhenOn() {
		MainHighToolsActivity tools = tools();
		TextView prefix = tools.findViewById(R.id.high_tool_tv_ip_prefix);
		tools.setIpPrefix(null);
		// An empty prefix is shown as not set.
		typeIntoDialog("");
		assertEquals("(未设置)", prefix.getText());
		tools.setIpPrefix(null);
		typeIntoDialog("17951");
		assertEquals("(17951)", prefix.getText());

		// With auto IP call off, the number passes through unchanged.
		assertEquals("13800000001", dial("13800000001"));
		SafePreference.write(app, "is_auto_ip_call", true);
		// Prefix and number are joined: 17951 + 13800000001 gives 1795113800000001.
		assertEquals("1795113800000001", dial("13800000001"));
		// A null number stays null, with no prefix added.
		assertNull(dial(null));
	}

	@Test
	public void numberLocationByKindOfNumber() throws Exception {
		QueryNumberAddressActivity query = Robolectric.buildActivity(QueryNumberAddressActivity.class).setup().get();
		EditText number = query.findViewById(R.id.query_number_et_number);
		View sure = query.findViewById(R.id.query_number_btn_sure);
		// No address file on the sd card yet, so the click only toasts; the message is compared as
		// written.
		sure.performClick();
		assertEquals("\u60a8\u672a\u4e0b\u8f7d\u5f52\u5c5e\u5730\u6587\u4ef6\uff01", latestToast());

		copy(new File("stubs/update-server/address.db"), new File(SDCARD, "address.db"));
		// Cases by kind: a mobile number, an emergency short number, a seven-digit local number,
		// numbers with four- and three-digit area codes, an unknown area code and a number no rule
		// matches.
		String[][] cases = { { "13900001111", "北京移动全球通卡" }, { "110", "紧急号码" }, { "7222222", "本地号码" },
				{ "05517222222", "合肥" }, { "0101234567", "北京" }, { "0999123456", "未知号码" }, { "12345", "未知号码" } };
		for (String[] c : cases) {
			number.setText(c[0]);
			sure.performClick();
			assertEquals(c[0], c[1], latestToast());
		}
	}

	/**
	 * Takes flat triples, so the argument count must be a multiple of three; every row gets type
	 * 1.
	 */
	private SmsProvider smsStore(String... addressDateBody) {
		SmsProvider store = Robolectric.setupContentProvider(SmsProvider.class, "sms");
		for (int i = 0; i < addressDateBody.length; i += 3) {
			ContentValues values = new ContentValues();
			values.put("address", addressDateBody[i]);
			values.put("date", addressDateBody[i + 1]);
			values.put("type", "1");
			values.put("body", addressDateBody[i + 2]);
			store.insert(SMS, values);
		}
		return store;
	}

	@Test
	public void smsBackupWritesEveryMessageWithProgressNotification() throws Exception {
		// Bodies with spaces, an ampersand and angle brackets check that the XML keeps them.
		smsStore("10086", "1700000000000", "余额 12.5 元 & 流量", "13800000001", "1700000001000", "<晚上见>");
		final BackUpSmsService service = Robolectric.buildService(BackUpSmsService.class).create().get();
		// The service works in the background and stops itself when done, so the test waits for
		// that.
		waitFor(() -> shadowOf(service).isStoppedBySelf());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Progress is shown under notification id 10 with the custom notification layout.
		assertEquals(R.layout.notification, shadowOf(nm).getNotification(10).contentView.getLayoutId());
		java.util.List<SmsInfo> saved = new SmsInfoHelper(app).getInfosFromXml(new File(SDCARD, "sms_back.xml"));
		assertEquals(2, saved.size());
		assertEquals("13800000001", saved.get(1).getAddress());
		assertEquals("1700000001000", saved.get(1).getDate());
		// The body is stored URL-encoded; decoding gives back the angle brackets.
		assertEquals("<晚上见>", java.net.URLDecoder.decode(saved.get(1).getBody(), "utf-8"));
	}

	@Test
	public void smsRestorePutsBackOnlyTheMissingMessages() throws Exception {
		// With no backup file yet there is only a toast.
		tools().toRestoreMsgs(null);
		assertEquals("短信备份文件不存在!", latestToast());

		// One message is already present, identical to the backup's first entry, so only the
		// second should be added.
		SmsProvider store = smsStore("10086", "1700000000000", "余额");
		new SmsInfoHelper(app).sms2xml(Arrays.asList(new SmsInfo("10086", "1700000000000", "1", "余额"),
				new SmsInfo("13800000001", "1700000001000", "1", "晚上 见")));
		tools().toRestoreMsgs(null);
		waitFor(() -> count(store) == 2);
		// Waits a little longer after reaching two so a late duplicate insert would show in the
		// next count.
		Thread.sleep(200);
		assertEquals(2, count(store));
		android.database.Cursor c = store.query(SMS, new String[] { "body" }, "address = ?",
				new String[] { "13800000001" }, null);
		c.moveToFirst();
		// The space in the body survives the restore.
		assertEquals("晚上 见", c.getString(0));
	}

	private static int count(SmsProvider store) {
		return store.query(SMS, null, null, null, null).getCount();
	}

	/**
	 * The password dialog gives three outcomes: no stored password, a wrong one and the right one;
	 * only the last opens the list.
	 */
	@Test
	public void appLockListNeedsThePasswordAndTogglesLocks() throws Exception {
		installApp("com.example.notes", "Notes", 0);
		MainHighToolsActivity tools = tools();
		tools.toLockApps(null);
		typeIntoDialog("1234");
		assertEquals("您未设置密码，请先在手机防盗栏目设置密码！", latestToast());
		SafePreference.write(app, "password", Md5Utils.md5("1234"));
		tools.toLockApps(null);
		typeIntoDialog("4321");
		assertEquals("密码不正确！", latestToast());
		tools.toLockApps(null);
		typeIntoDialog("1234");

		AppLockActivity locks = startNext(tools, AppLockActivity.class);
		final ListView list = locks.findViewById(R.id.app_locks);
		// The list is filled by a background load, so the test waits for its adapter.
		waitFor(() -> list.getAdapter() != null);
		int row = 0;
		// Searches for the installed app's row, since other packages may come first.
		while (!"com.example.notes".equals(((com.zhy.mobileDefender.bean.AppInfo) list.getAdapter().getItem(row)).getPackageName())) {
			row++;
		}
		View view = list.getAdapter().getView(row, null, list);
		list.performItemClick(view, row, row);
		// One click locks the app and switches the row icon to the lock image; a second click
		// unlocks it, leaving the lock table empty.
		assertTrue(new AppLockDao(app).isLocked("com.example.notes"));
		assertEquals(R.drawable.lock, shadowOf(((android.widget.ImageView) view.findViewById(R.id.app_lock_item_iv)).getDrawable()).getCreatedFromResId());
		list.performItemClick(view, row, row);
		assertEquals(Collections.emptyList(), new AppLockDao(app).list());
	}

	/**
	 * Binds the service directly, puts the app in front through the activity manager, and advances
	 * the looper one second for each poll.
	 */
	@Test
	public void lockedAppInFrontAsksForThePasswordAndTheRightOneLetsItThrough() {
		SafePreference.write(app, "password", Md5Utils.md5("1234"));
		installApp("com.example.notes", "Notes", 0);
		ServiceController<AppLockService> lock = Robolectric.buildService(AppLockService.class).create();
		// Lets the app's bindService reach this service's binder instead of creating a new one.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppLockService.class),
				lock.get().onBind(null));
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		front.topActivity = new ComponentName("com.example.notes", "com.example.notes.Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The app is not locked yet, so nothing asks for the password.
		assertNull(shadowOf(app).getNextStartedActivity());

		ContentValues locked = new ContentValues();
		locked.put("packageName", "com.example.notes");
		// Locks the app through the lock provider's uri; within the next second of looper time the
		// running service asks for the password.
		app.getContentResolver().insert(Uri.parse("content://z_applock/applock"), locked);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent asked = shadowOf(app).getNextStartedActivity();
		assertEquals(UnlockAppActivity.class.getName(), asked.getComponent().getClassName());
		// The application object keeps the package that asked, which the unlock screen then names.
		assertEquals("com.example.notes", ((MobileSafeApplication) app).getPackname());

		UnlockAppActivity unlock = Robolectric.buildActivity(UnlockAppActivity.class, asked).setup().get();
		assertEquals("Notes", ((TextView) unlock.findViewById(R.id.unlock_tv_name)).getText().toString());
		EditText password = unlock.findViewById(R.id.unlock_et_password);
		password.setText("4321");
		unlock.sure(null);
		assertEquals("密码不正确！", latestToast());
		password.setText("1234");
		unlock.sure(null);
		assertTrue(unlock.isFinishing());
		// Drains the activities started while unlocking, so the final check sees only what the
		// next poll starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The unlocked app in front does not bring back the lock screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Picks the blue entry by its label, then checks the stored drawable and that reopening the
	 * dialog preselects it.
	 */
	@Test
	public void callerLocationColourIsKeptAndPreselected() {
		tools().toPersonalizationColor(null);
		int blue = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).indexOf("卫士蓝");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(blue);
		assertEquals(R.drawable.call_locate_blue, SafePreference.readInt(app, "address_location_color"));
		tools().toPersonalizationColor(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(blue, dialog.getListView().getCheckedItemPosition());
	}

	/**
	 * Sends one single-pointer event with no meta state at the given view-local point.
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void draggedCallerLocationIsKept() {
		PersonalizeAddressLocation screen = Robolectric.buildActivity(PersonalizeAddressLocation.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View box = screen.findViewById(R.id.address_p_ly);
		int left = box.getLeft();
		// Dragging from (10,10) to (40,50) gives a delta of 30 across and 40 down.
		touch(box, MotionEvent.ACTION_DOWN, 10, 10);
		touch(box, MotionEvent.ACTION_MOVE, 40, 50);
		touch(box, MotionEvent.ACTION_UP, 40, 50);
		// The box moved left by the drag's x delta.
		assertEquals(left + 30, box.getLeft());
		int dx = SafePreference.readInt(app, "address_location_relative_x");
		int dy = SafePreference.readInt(app, "address_location_relative_y");
		// The stored offsets are from the screen centre to the box centre, which the incoming-call
		// window uses as its x and y.
		assertEquals(box.getLeft() + box.getWidth() / 2 - screen.getResources().getDisplayMetrics().widthPixels / 2, dx);
		assertEquals(box.getTop() + box.getHeight() / 2 - screen.getResources().getDisplayMetrics().heightPixels / 2, dy);

		PersonalizeAddressLocation again = Robolectric.buildActivity(PersonalizeAddressLocation.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// A rebuilt screen places the box from the stored offsets.
		assertEquals(box.getLeft(), again.findViewById(R.id.address_p_ly).getLeft());
	}

	@Test
	public void incomingCallShowsTheCallersLocationInTheChosenColourAndPlace() throws Exception {
		copy(new File("stubs/update-server/address.db"), new File(SDCARD, "address.db"));
		// Stored as the resource id of the box background.
		SafePreference.write(app, "address_location_color", R.drawable.call_locate_orange);
		SafePreference.write(app, "address_location_relative_x", 30);
		SafePreference.write(app, "address_location_relative_y", -40);
		Robolectric.buildService(ShowAddressService.class).create();
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

		// Ringing adds exactly one window, showing the looked-up address.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900001111");
		assertEquals(1, windows.getViews().size());
		View shown = windows.getViews().get(0);
		assertEquals("北京移动全球通卡", ((TextView) shown.findViewById(R.id.address_tv)).getText());
		assertEquals(R.drawable.call_locate_orange, shadowOf(shown.findViewById(R.id.address_ly).getBackground()).getCreatedFromResId());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) shown.getLayoutParams();
		// The stored offsets become the window's layout x and y unchanged.
		assertEquals(30, params.x);
		assertEquals(-40, params.y);

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		// Going idle removes the window.
		assertTrue(windows.getViews().isEmpty());
	}
}
