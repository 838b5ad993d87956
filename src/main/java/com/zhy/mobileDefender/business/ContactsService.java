/*
 * Reads phone numbers through the ContentResolver and builds one ContactInfo for each number row,
 * so a contact with two numbers appears twice in the list.
 */
package com.zhy.mobileDefender.business;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.zhy.mobileDefender.bean.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactsService {
	private Context context;

	public ContactsService(Context context) {
		this.context = context;
	}

	/**
	 * 获取所有联系人的姓名和电话号码，一个号码一条
	 */
	public List<ContactInfo> getContacts() {
		List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
		ContentResolver resolver = context.getContentResolver();
		// The projection order fixes the column indexes read below: 0 is the display name and 1 is
		// the number.
		Cursor c = resolver.query(Phone.CONTENT_URI, new String[] {
				Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		// A null cursor yields an empty list instead of an exception.
		if (c == null) {
			return contactInfos;
		}
		while (c.moveToNext()) {
			ContactInfo contactInfo = new ContactInfo();
			contactInfo.setName(c.getString(0));
			contactInfo.setNumber(c.getString(1));
			contactInfos.add(contactInfo);
		}
		c.close();
		return contactInfos;
	}
}
