/*
 * Stand-in for the system contacts store, which Robolectric lacks: the phone numbers view
 * (ContactsContract.CommonDataKinds.Phone.CONTENT_URI) with display_name and data1 (the number).
 * Tests register it with Robolectric.setupContentProvider(ContactsProvider.class,
 * ContactsContract.AUTHORITY) and add contacts through insert.
 */
package com.zhy.stubs;

public class ContactsProvider extends TableProvider {

	public ContactsProvider() {
		super("phones", "display_name text, data1 text");
	}
}
