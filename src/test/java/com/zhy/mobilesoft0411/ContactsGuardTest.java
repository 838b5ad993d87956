/*
 * Drives the real call-guard screens and checks both what their adapters show and what the DAOs
 * store: blacklist add, edit and delete through dialogs, ending and logging a ringing call from a
 * blacklisted number, the harassment log, and the common-number groups. A TelecomManager shadow
 * counts ended calls in a static field, which the blocking test resets before use.
 */
package com.zhy.mobilesoft0411;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.mobileDefender.bean.HarassNumber;
import com.zhy.mobileDefender.dao.BlackNumberDao;
import com.zhy.mobileDefender.dao.HarassNumberDao;
import com.zhy.mobileDefender.service.DefendBlackNumbersService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Blacklist, call blocking, harassment log, common numbers. */
public class ContactsGuardTest extends AppTestCase {

	/** Robolectric's endCall does nothing; this one remembers that the call was ended, as a device would. */
	@Implements(TelecomManager.class)
	public static class EndingTelecomManager extends ShadowTelecomManager {
		/**
		 * Static and shared across tests, so the test that uses it sets it back to 0 first.
		 */
		static int endedCalls;

		@Implementation
		public boolean endCall() {
			endedCalls++;
			return true;
		}
	}

	/**
	 * Collects the adapter's items in order so they can be compared with the DAO's list.
	 */
	private static List<Object> rows(ListAdapter adapter) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i));
		}
		return rows;
	}

	@Test
	public void blacklistAddsEditsAndDeletesNumbers() {
		BlackNumbersActivity screen = Robolectric.buildActivity(BlackNumbersActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.blacknum_lv_numbers);
		BlackNumberDao dao = new BlackNumberDao(app);

		screen.addBlackNumber(null);
		// A number containing a dash is rejected with a toast and nothing is stored; two valid
		// numbers are then added, and adding the first again is refused as a duplicate.
		typeIntoDialog("138-0000");
		assertEquals("号码填写不合法!", latestToast());
		screen.addBlackNumber(null);
		typeIntoDialog("13800000001");
		screen.addBlackNumber(null);
		typeIntoDialog("13800000002");
		screen.addBlackNumber(null);
		typeIntoDialog("13800000001");
		assertEquals("该号码已经存在!", latestToast());
		assertEquals(Arrays.asList("13800000001", "13800000002"), dao.list());
		// The adapter rows must equal the stored list in the same order, so the screen reflects
		// each change.
		assertEquals(rows(list.getAdapter()), new ArrayList<Object>(dao.list()));

		// A fresh row view for position 0 is built only to click its edit button. Editing to a
		// number already listed is refused, while editing to a new one replaces the entry in
		// place, which gives the expected order 3, 2, 4.
		list.getAdapter().getView(0, null, list).findViewById(R.id.blacknumber_btn_edit).performClick();
		typeIntoDialog("13800000002");
		assertEquals("该号码已经存在!", latestToast());
		list.getAdapter().getView(0, null, list).findViewById(R.id.blacknumber_btn_edit).performClick();
		typeIntoDialog("13800000003");
		screen.addBlackNumber(null);
		typeIntoDialog("13800000004");
		assertEquals(Arrays.asList("13800000003", "13800000002", "13800000004"), dao.list());
		assertEquals(rows(list.getAdapter()), new ArrayList<Object>(dao.list()));

		// Deleting row 1 removes 13800000002 from both the DAO and the adapter.
		list.getAdapter().getView(1, null, list).findViewById(R.id.blacknumber_btn_delete).performClick();
		assertEquals(Arrays.asList("13800000003", "13800000004"), dao.list());
		assertEquals(rows(list.getAdapter()), new ArrayList<Object>(dao.list()));
	}

	@Test
	@Config(shadows = EndingTelecomManager.class)
	public void callFromBlacklistedNumberIsEndedAndLogged() throws Exception {
		// from Android 9 on, the caller's number reaches the app only with READ_CALL_LOG
		assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.READ_CALL_LOG));
		// Reset first, since the field keeps its value from earlier tests in the same JVM.
		EndingTelecomManager.endedCalls = 0;
		new BlackNumberDao(app).add("13800000001");
		MainSettingsActivity settings = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
		// Ticking the setting starts DefendBlackNumbersService; the test builds the service itself
		// from the recorded intent.
		settings.findViewById(R.id.hign_tools_cb_is_auto_defend_black).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DefendBlackNumbersService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(DefendBlackNumbersService.class, started).create();

		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call from a number not on the list must neither end the call nor write a log
		// row.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000000");
		assertEquals(0, EndingTelecomManager.endedCalls);
		assertTrue(new HarassNumberDao(app).list().isEmpty());

		// The blacklisted number leads to one ended call and one log row, dated in the yyyy-MM-dd
		// HH:mm:ss shape that the regex checks.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000001");
		assertEquals(1, EndingTelecomManager.endedCalls);
		List<HarassNumber> log = new HarassNumberDao(app).list();
		assertEquals(1, log.size());
		assertEquals("13800000001", log.get(0).getNumber());
		assertTrue(log.get(0).getDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void harassmentLogListsAndDeletesNumbers() {
		HarassNumberDao dao = new HarassNumberDao(app);
		dao.add("13800000001");
		dao.add("13800000002");
		HarassNumbersActivity screen = Robolectric.buildActivity(HarassNumbersActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.harass_numbers_lv);
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("13800000001", ((TextView) row.findViewById(R.id.harass_number_tv_num)).getText());
		assertEquals(dao.list().get(0).getDate(), ((TextView) row.findViewById(R.id.harass_number_tv_date)).getText());

		row.findViewById(R.id.harass_number_btn_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("13800000002", dao.list().get(0).getNumber());
		assertEquals(1, dao.list().size());
	}

	@Test
	public void commonNumbersShowByGroupAndTappingOneOffersToDialIt() throws Exception {
		final CommonNumberActivity screen = Robolectric.buildActivity(CommonNumberActivity.class).setup().get();
		final ExpandableListView groups = screen.findViewById(R.id.common_numbers_exlist);
		// The groups load off the main thread, so the adapter can stay null until waitFor has run
		// the main looper enough.
		waitFor(() -> groups.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("紧急电话", ((java.util.Map<?, ?>) adapter.getGroup(0)).get("name"));
		assertEquals(6, adapter.getChildrenCount(1));

		groups.expandGroup(0);
		// With group 0 expanded, flat position 1 is its first child; the tap starts a chooser that
		// wraps an ACTION_DIAL intent for tel:110.
		groups.performItemClick(null, 1, 0);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent dial = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:110", dial.getDataString());
	}
}
