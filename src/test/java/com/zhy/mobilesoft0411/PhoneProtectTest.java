/*
 * Drives the anti-theft screens and receivers under Robolectric. It covers creating a password on
 * first entry and checking it later, the wizard that binds the SIM serial and a security number,
 * and the final switch that needs device admin, a bound SIM and a number. It also covers the
 * settings screen, SMS commands decoded from hand-built PDUs, and the SIM comparison at boot. Each
 * test builds its own state through SafePreference keys and shadowed system services. protectionOn
 * gives the ready state that the command, settings and boot tests start from.
 */
package com.zhy.mobilesoft0411;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.mobileDefender.business.MediaHelper;
import com.zhy.mobileDefender.business.SafePreference;
import com.zhy.mobileDefender.receiver.AuthorizeReceiver;
import com.zhy.mobileDefender.utils.Md5Utils;
import com.zhy.stubs.ContactsProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Anti-theft password, setup wizard, settings, SMS commands, SIM change at boot. */
public class PhoneProtectTest extends AppTestCase {

	/**
	 * Serial that protectionOn binds and setSimSerial reports; the boot test swaps in a different
	 * serial to trigger the report.
	 */
	private static final String SIM = "89860012345678901234";
	/**
	 * Eleven digits, so pdu pads it to twelve with an F; the wizard test expects the contact entry
	 * "138 0000-0001" to be saved as exactly this value.
	 */
	private static final String SECURITY_NUMBER = "13800000001";

	/**
	 * Sets the serial TelephonyManager reports, which the wizard's bind step stores and the boot
	 * test compares against the bound one.
	 */
	private void setSimSerial(String serial) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber(serial);
	}

	/**
	 * Marks AuthorizeReceiver as an active admin in the shadow policy manager; without it the
	 * step-four switch asks for admin rights instead of turning on.
	 */
	private void grantDeviceAdmin() {
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, AuthorizeReceiver.class));
	}

	/**
	 * Writes every precondition the protection switch checks, plus the switch itself, so tests can
	 * start from a protected phone without walking the wizard.
	 */
	private void protectionOn() {
		grantDeviceAdmin();
		SafePreference.write(app, "sim_unique_identification", SIM);
		SafePreference.write(app, "security_phone_number", SECURITY_NUMBER);
		SafePreference.write(app, "is_open_phone_protect", true);
	}

	/**
	 * With no stored password the screen shows a set-password dialog with two fields; once one
	 * exists it shows a single field, and the wizard-done flag picks where the right password
	 * leads.
	 */
	@Test
	public void passwordIsSetOnFirstEntryAndAskedLater() {
		PhoneProtectActivity first = Robolectric.buildActivity(PhoneProtectActivity.class).setup().get();
		AlertDialog setDialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText password = setDialog.findViewById(R.id.dialog_set_password_et1);
		EditText repeat = setDialog.findViewById(R.id.dialog_set_password_et2);
		password.setText("1234");
		repeat.setText("4321");
		// Mismatched entries only toast and leave the dialog open, so the same fields are reused
		// below.
		setDialog.findViewById(R.id.dialog_set_password_btn_sure).performClick();
		assertEquals("两次输入密码不一致！", latestToast());
		repeat.setText("1234");
		setDialog.findViewById(R.id.dialog_set_password_btn_sure).performClick();
		// The stored value is the MD5 digest of the typed text, so later checks compare digests.
		assertEquals(Md5Utils.md5("1234"), SafePreference.readString(app, "password"));
		// Without the wizard-done flag, a newly set password leads into the first wizard step.
		startNext(first, PhoneProtectSetup01Activity.class);

		// The check dialog's view is the bare EditText, hence the cast below.
		PhoneProtectActivity wrong = Robolectric.buildActivity(PhoneProtectActivity.class).setup().get();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("0000");
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("密码错误！", latestToast());
		// A wrong password closes the screen and starts nothing.
		assertTrue(wrong.isFinishing());
		assertNull(shadowOf(wrong).getNextStartedActivity());

		// With the wizard-done flag set, the same right password leads to the settings screen
		// instead.
		SafePreference.write(app, "is_phone_protect_already_setted", true);
		PhoneProtectActivity right = Robolectric.buildActivity(PhoneProtectActivity.class).setup().get();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("1234");
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		startNext(right, PhoneProtectSettingActivity.class);
	}

	/**
	 * Bind toggles the stored serial, a number with letters is not saved, and a picked contact is
	 * saved without its spaces and dash.
	 */
	@Test
	public void wizardBindsTheSimAndKeepsTheSecurityNumber() {
		setSimSerial(SIM);
		PhoneProtectSetup01Activity step1 = Robolectric.buildActivity(PhoneProtectSetup01Activity.class).setup().get();
		step1.toStep02(null);
		PhoneProtectSetup02Activity step2 = startNext(step1, PhoneProtectSetup02Activity.class);
		TextView bind = step2.findViewById(R.id.phone_protect_setup02_tv);
		// The first click stores the current serial and relabels the view; the second asks for
		// confirmation, and confirming clears the key to an empty string.
		bind.performClick();
		assertEquals(SIM, SafePreference.readString(app, "sim_unique_identification"));
		assertEquals("已绑定", bind.getText());
		bind.performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", SafePreference.readString(app, "sim_unique_identification"));
		assertEquals("点击绑定", bind.getText());
		// A third click binds again, so a serial is stored when moving on to step three.
		bind.performClick();

		step2.toStep03(null);
		PhoneProtectSetup03Activity step3 = startNext(step2, PhoneProtectSetup03Activity.class);
		EditText number = step3.findViewById(R.id.phone_protect_setup03_et);
		number.setText("138abc");
		// Text with letters is refused: the key stays empty and the test remains on step three.
		step3.toStep04(null);
		assertEquals("", SafePreference.readString(app, "security_phone_number"));

		// Registers the stub under the real contacts authority so the picker's query reaches the
		// row inserted below.
		ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		ContentValues contact = new ContentValues();
		contact.put("display_name", "张三");
		contact.put("data1", "138 0000-0001");
		contacts.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
		step3.chooseContact(null);
		ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.contacts_lv);
		// Picking row 0 copies the number into the field as it is, spaces and dash included.
		list.performItemClick(null, 0, 0);
		assertEquals("138 0000-0001", number.getText().toString());
		// Saving strips the spaces and dash: "138 0000-0001" becomes 13800000001, equal to
		// SECURITY_NUMBER.
		step3.toStep04(null);
		assertEquals(SECURITY_NUMBER, SafePreference.readString(app, "security_phone_number"));
		startNext(step3, PhoneProtectSetup04Activity.class);
	}

	/**
	 * The step-four switch checks device admin first, then a bound SIM, then a security number;
	 * each failed check leaves the box unticked and the flag off.
	 */
	@Test
	public void protectionNeedsDeviceAdminSimAndNumberThenSetupCompletes() {
		// after a reboot the boot receiver is the first to make SafeService
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the queued broadcast so the boot receiver has acted before the activity is built.
		shadowOf(Looper.getMainLooper()).idle();
		PhoneProtectSetup04Activity step4 = Robolectric.buildActivity(PhoneProtectSetup04Activity.class).setup().get();
		CheckBox open = step4.findViewById(R.id.phone_protect_setup04_cb);
		open.performClick();
		// Without admin rights the click asks the system for them and reverts the tick.
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(app).getNextStartedActivity().getAction());
		assertFalse(open.isChecked());

		grantDeviceAdmin();
		open.performClick();
		// Lets queued main-thread work finish before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("还未设置SIM绑定，请先绑定SIM卡", latestToast());
		SafePreference.write(app, "sim_unique_identification", SIM);
		open.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("还未设置安全手机号码，请先填写安全手机号", latestToast());
		// Neither failed attempt wrote the protection flag.
		assertFalse(SafePreference.readBoolean(app, "is_open_phone_protect"));

		SafePreference.write(app, "security_phone_number", SECURITY_NUMBER);
		open.performClick();
		assertTrue(open.isChecked());
		assertTrue(SafePreference.readBoolean(app, "is_open_phone_protect"));
		// Completing sets the flag that later sends PhoneProtectActivity to the settings screen
		// instead of step one.
		step4.completeSetUp(null);
		assertTrue(SafePreference.readBoolean(app, "is_phone_protect_already_setted"));
		startNext(step4, PhoneProtectSettingActivity.class);
	}

	/**
	 * Starting from protectionOn, the box shows the stored number and turns protection off freely,
	 * but refuses to turn it back on once the number is gone.
	 */
	@Test
	public void settingsShowTheNumberSwitchProtectionAndReopenTheWizard() {
		protectionOn();
		PhoneProtectSettingActivity settings = Robolectric.buildActivity(PhoneProtectSettingActivity.class).setup().get();
		assertEquals(SECURITY_NUMBER, ((TextView) settings.findViewById(R.id.phone_protect_tv_security_number)).getText());
		CheckBox open = settings.findViewById(R.id.phone_protect_settings_cb_isOpen);
		assertTrue(open.isChecked());
		open.performClick();
		assertFalse(SafePreference.readBoolean(app, "is_open_phone_protect"));
		// The label follows the state.
		assertEquals("关闭", open.getText());
		SafePreference.remove(app, "security_phone_number");
		open.performClick();
		assertFalse(open.isChecked());
		assertFalse(SafePreference.readBoolean(app, "is_open_phone_protect"));
		// The guide entry restarts the wizard at step one.
		settings.enterGuideUI(null);
		startNext(settings, PhoneProtectSetup01Activity.class);
	}

	/** An SMS-DELIVER pdu from the number with the text in UCS-2, as the radio hands it over. */
	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00); // no service centre
		out.write(0x04); // SMS-DELIVER
		// Address length counts digits, not bytes: 11 for SECURITY_NUMBER.
		out.write(from.length());
		out.write(0x81);
		// Semi-octets need an even digit count, so an odd number gets a trailing F filler:
		// 13800000001 becomes 13800000001F.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			// Each byte holds the pair's second digit in its high nibble: digits 1,3 are parsed
			// from "31" as 0x31, and the last pair 1,F gives 0xF1.
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		out.write(0x00); // protocol
		out.write(0x08); // UCS-2
		// Seven fixed bytes fill the field after the coding byte.
		out.write(new byte[] { 0x42, 0x11, 0x21, 0, 0, 0, 0 }, 0, 7);
		// The texts here are all within the BMP, so UCS-2 is plain UTF-16 big-endian at two bytes
		// per character: "#*alarm*#" gives 18 bytes.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// Only the low 8 bits of the length are written, so a text must stay within 127
		// characters.
		out.write(body.length);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	/**
	 * Wraps the pdu in the received-SMS broadcast, ordered as the platform sends it, and idles so
	 * the receivers have run before the caller asserts.
	 */
	private void receiveSms(String from, String text) {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu(from, text) });
		app.sendOrderedBroadcast(sms, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Null until something has been sent, which the boot test relies on.
	 */
	private static TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/**
	 * Commands act only when protection is on and come from the security number; the test covers
	 * replacing and silencing the alarm, lock, password reset and a single location reply.
	 */
	@Test
	public void commandsFromTheSecurityNumberRunWhileProtectionIsOn() {
		// Gives every source a 600 ms duration and no preparation delay, so the shadow player can
		// start playing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
		receiveSms(SECURITY_NUMBER, "#*alarm*#");
		// Protection is still off, so even the right sender starts no player.
		assertNull(MediaHelper.getInstance(app).mediaPlayer);

		protectionOn();
		receiveSms("13900000000", "#*alarm*#");
		// Protection is on, but an unknown sender is ignored.
		assertNull(MediaHelper.getInstance(app).mediaPlayer);
		receiveSms(SECURITY_NUMBER, "#*alarm*#");
		MediaPlayer first = MediaHelper.getInstance(app).mediaPlayer;
		assertTrue(first.isPlaying());
		// a second command replaces the alarm, and the first one stops
		receiveSms(SECURITY_NUMBER, "#*alarm*#");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(MediaHelper.getInstance(app).mediaPlayer.isPlaying());
		// the right password silences it, and the alarm's own timer finds no player left to stop
		SafePreference.write(app, "password", Md5Utils.md5("1234"));
		// Only the screen and the typed password matter here; nothing later checks where it leads.
		Robolectric.buildActivity(PhoneProtectActivity.class).setup();
		typeIntoDialog("1234");
		assertNull(MediaHelper.getInstance(app).mediaPlayer);

		receiveSms(SECURITY_NUMBER, "#*lockscreen*#");
		assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
		receiveSms(SECURITY_NUMBER, "#*resetpassword*#");
		// The reset command sets a fixed device password through the policy manager; the value is
		// compared as it stands.
		assertEquals("623565791", shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.getLastSetPassword());

		// Two requests come before any fix, yet the single fix below must leave no location
		// listener registered.
		receiveSms(SECURITY_NUMBER, "#*location*#");
		receiveSms(SECURITY_NUMBER, "#*location*#");
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.86);
		fix.setLongitude(117.28);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SECURITY_NUMBER, lastSms().getDestinationAddress());
		// The reply puts longitude before latitude, each in Double's default string form.
		assertEquals("longitude:117.28 latitude:31.86", lastSms().getText());
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	/**
	 * With protection on, boot compares the current serial with the bound one: the same serial
	 * sends nothing, while a different one sends a message to the security number.
	 */
	@Test
	public void anotherSimAtBootIsReportedToTheSecurityNumber() {
		protectionOn();
		setSimSerial(SIM);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(lastSms());

		setSimSerial("89860099999999999999");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SECURITY_NUMBER, lastSms().getDestinationAddress());
	}
}
