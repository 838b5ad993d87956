package com.zhy.mobileDefender.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin component (policies in res/xml/authrize.xml) that SafeService asks the user to
 * activate, so it may lock the screen and reset the password.
 */
public class AuthorizeReceiver extends DeviceAdminReceiver {
}
