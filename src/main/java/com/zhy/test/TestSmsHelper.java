/*
 * Drives SmsInfoHelper three ways. It reads all messages and logs them, then parses messages from
 * sms_back.xml at the external storage root and logs them. Last, it reads all messages again
 * without using the result. Nothing is asserted, so each test fails only on an exception.
 */
package com.zhy.test;

import android.os.Environment;
import android.test.AndroidTestCase;

import com.zhy.mobileDefender.bean.SmsInfo;
import com.zhy.mobileDefender.business.SmsInfoHelper;
import com.zhy.mobileDefender.utils.Logger;

import java.io.File;
import java.util.List;

public class TestSmsHelper extends AndroidTestCase{
	public void testGenerateList(){
		SmsInfoHelper smsInfoHelper = new SmsInfoHelper(getContext());
		List<SmsInfo> allSmsInfos = smsInfoHelper.getAllSmsInfos();
		Logger.i(allSmsInfos.toString());
	}
	
	
	public void testRestoreSms(){
		// The file name is fixed, so this test depends on sms_back.xml already being in the
		// storage root.
		File file = new File(Environment.getExternalStorageDirectory(), "sms_back.xml");
		SmsInfoHelper smsInfoHelper = new SmsInfoHelper(getContext());
		List<SmsInfo> smsInfos = smsInfoHelper.getInfosFromXml(file);
		Logger.i(smsInfos.toString());
	}
	
	 
	public void testGenerateXml(){
		SmsInfoHelper smsInfoHelper = new SmsInfoHelper(getContext());
		smsInfoHelper.getAllSmsInfos();
	}
}
