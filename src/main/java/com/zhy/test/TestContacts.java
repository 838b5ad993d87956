/*
 * Calls ContactsService.getContacts with the test context and ignores the result, passing unless
 * the call throws.
 */
package com.zhy.test;

import android.test.AndroidTestCase;

import com.zhy.mobileDefender.business.ContactsService;

public class TestContacts  extends AndroidTestCase{
	public void testGetContacts() {
		ContactsService contactsService = new ContactsService(getContext());
		contactsService.getContacts();
	}
}
