/*
 * Stand-in for the system SMS store (content://sms), which Robolectric lacks: the messages
 * with address, date, type and body, as the system keeps them. Tests register it with
 * Robolectric.setupContentProvider(SmsProvider.class, "sms").
 */
package com.zhy.stubs;

public class SmsProvider extends TableProvider {

	public SmsProvider() {
		super("sms", "address text, date integer, type integer, body text");
	}
}
