/*
 * Backs up the phone's SMS messages to an XML file on external storage and restores them from such
 * a file. getAllSmsInfos reads address, date, type and body from the SMS provider; either sms2xml
 * overload writes them as smsinfo elements with the body URL-encoded. getInfosFromXml parses a
 * file back into SmsInfo objects, and restoreSmsInfos decodes each body and inserts it unless a
 * message with the same address and date already exists. One sms2xml overload also drives a
 * notification progress bar while writing.
 */
package com.zhy.mobileDefender.business;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Xml;

import com.zhy.mobileDefender.bean.SmsInfo;
import com.zhy.mobileDefender.utils.Logger;
import com.zhy.mobilesoft0411.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class SmsInfoHelper {

	private Context context;

	public SmsInfoHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * The progress maximum is the list size and every message, skipped or inserted, advances it by
	 * one, so the bar ends full.
	 */
	public void restoreSmsInfos(List<SmsInfo> smsInfos,ProgressDialog pd){
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://sms");
		// One ContentValues is reused across inserts, with all four keys put again for each
		// message.
		ContentValues contentValus = new ContentValues();
		pd.setMax(smsInfos.size());
		for(int i = 0 ; i < smsInfos.size() ; i++){
			SmsInfo smsInfo = smsInfos.get(i);
			// Address plus date is the duplicate key, so restoring the same backup twice adds
			// nothing the second time.
			if(checkAlreadyExists(smsInfo.getAddress(), smsInfo.getDate())){
				pd.incrementProgressBy(1);
				continue;
			}else{
				contentValus.put("address", smsInfo.getAddress());
				contentValus.put("type", smsInfo.getType());
				try {
					// Bodies are stored URL-encoded in the backup, so they are decoded before
					// going back to the provider.
					contentValus.put("body", URLDecoder.decode(smsInfo.getBody(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				contentValus.put("date", smsInfo.getDate());
				resolver.insert(uri, contentValus);
				
				pd.incrementProgressBy(1);
			}
		}
	}
	
	private boolean checkAlreadyExists(String address,String date){
		boolean flag = false;
		ContentResolver resovler = context.getContentResolver();
		Uri uri = Uri.parse("content://sms");
		// True as soon as one row matches; the cursor is closed on both branches.
		Cursor c = resovler.query(uri, null, " address = ? and date = ?", new String[]{address,date}, null);
		if(c.moveToFirst()){
			flag = true;
			c.close();
		}else{
			c.close();
		}
		return flag;
	}
	
	
	public void sms2xml(List<SmsInfo> smsInfos,
			Notification notification,NotificationManager notificationManager) throws Exception {
		FileOutputStream fos = null;
		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			// The name is fixed in the external storage root, so each backup overwrites the
			// previous file.
			String path = "sms_back.xml";
			File file = new File(Environment.getExternalStorageDirectory(), path);
			fos = new FileOutputStream(file);
			xmlSerializer.setOutput(fos,"UTF-8");
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag(null, "smsinfos");
			for (int i = 0; i < smsInfos.size(); i++) {
				SmsInfo smsInfo = smsInfos.get(i);
				xmlSerializer.startTag(null, "smsinfo");
				xmlSerializer.startTag(null, "address").text(smsInfo.getAddress()).endTag(null,"address");
				xmlSerializer.startTag(null, "date").text(smsInfo.getDate()).endTag(null,"date");
				xmlSerializer.startTag(null, "type").text(smsInfo.getType()).endTag(null,"type");
				// The body goes through the one-argument URLEncoder.encode; restoreSmsInfos
				// reverses it with URLDecoder.
				xmlSerializer.startTag(null, "body").text(URLEncoder.encode(smsInfo.getBody())).endTag(null,"body");
				xmlSerializer.endTag(null, "smsinfo");
				
				// Integer percentage before this item; the notification updates only on multiples
				// of ten. Example: with 50 messages, i = 5 gives 10 and updates, i = 6 gives 12
				// and does not, and i = 0 always updates. Each update also sleeps 200 ms on the
				// calling thread.
				int process = i * 100 / smsInfos.size() ;
				if(process % 10 == 0){
					Logger.i(i+"----进度");
				  	 Thread.sleep(200);
				  	// The bar is set to i out of the list size, not to the percentage; id 10 is
				  	// reused so each notify replaces the same notification.
				  	notification.contentView.setProgressBar(R.id.notification_pbar, smsInfos.size(), i, false);
					notificationManager.notify(10, notification);
				}
				
			}
			xmlSerializer.endTag(null, "smsinfos");
			xmlSerializer.endDocument();
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public List<SmsInfo> getInfosFromXml(File file){
		List<SmsInfo> smsInfos = null;
		SmsInfo smsInfo = null;
		FileReader reader = null;
		try {
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser =xmlPullParserFactory.newPullParser();
			reader = new FileReader(file);
			parser.setInput(reader);
			int type = parser.getEventType();
			// The list is created on the smsinfos start tag and each SmsInfo on a smsinfo start
			// tag; child tags fill the current object.
			while(type != XmlPullParser.END_DOCUMENT){
				switch (type) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					Logger.i(tagName);
					if ("smsinfos".equals(tagName)) {
						smsInfos = new ArrayList<SmsInfo>();
					}else if ("smsinfo".equals(tagName)) {
						smsInfo = new SmsInfo();
					}else if("address".equals(tagName)){
						// nextText reads the element's text and leaves the parser on its end tag,
						// which the END_TAG case then ignores because it is not smsinfo.
						smsInfo.setAddress(parser.nextText());
					}else if("date".equals(tagName)){
						smsInfo.setDate(parser.nextText());
					}else if("type".equals(tagName)){
						smsInfo.setType(parser.nextText());
					}else if("body".equals(tagName)){
						smsInfo.setBody(parser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					 // Only a closing smsinfo adds the object, then the reference is cleared for
					 // the next message.
					 if("smsinfo".equals(parser.getName())){
						smsInfos.add(smsInfo);
						smsInfo = null;
					}
					break;
				}
				
				type = parser.next();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// an unreadable or damaged file gives null, not the messages read before the fault
			smsInfos = null;
		}finally{
			if(reader != null){
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return smsInfos;
	}
	
	/**
	 * Writes the same XML layout as the notification overload, without progress updates or delays.
	 */
	public void sms2xml(List<SmsInfo> smsInfos) throws Exception {
		FileOutputStream fos = null;
		try {
			XmlSerializer xmlSerializer = Xml.newSerializer();
			String path = "sms_back.xml";
			File file = new File(Environment.getExternalStorageDirectory(), path);
			fos = new FileOutputStream(file);
			xmlSerializer.setOutput(fos,"UTF-8");
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag(null, "smsinfos");
			for (int i = 0; i < smsInfos.size(); i++) {
				SmsInfo smsInfo = smsInfos.get(i);
				xmlSerializer.startTag(null, "smsinfo");
				xmlSerializer.startTag(null, "address").text(smsInfo.getAddress()).endTag(null,"address");
				xmlSerializer.startTag(null, "date").text(smsInfo.getDate()).endTag(null,"date");
				xmlSerializer.startTag(null, "type").text(smsInfo.getType()).endTag(null,"type");
				xmlSerializer.startTag(null, "body").text(URLEncoder.encode(smsInfo.getBody())).endTag(null,"body");
				xmlSerializer.endTag(null, "smsinfo");
			}
			xmlSerializer.endTag(null, "smsinfos");
			xmlSerializer.endDocument();
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public List<SmsInfo> getAllSmsInfos() {
		List<SmsInfo> smsInfos = new ArrayList<SmsInfo>();
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://sms");
		// The projection limits the query to the four fields the backup stores; with no selection,
		// every row the provider returns is read.
		Cursor c = resolver.query(uri, new String[] { "address", "date", "type",
				"body" }, null, null, null);
		while (c.moveToNext()) {
			String address = c.getString(c.getColumnIndex("address"));
			String date = c.getString(c.getColumnIndex("date"));
			String type = c.getString(c.getColumnIndex("type"));
			String body = c.getString(c.getColumnIndex("body"));
			SmsInfo smsInfo = new SmsInfo(address, date, type, body);
			smsInfos.add(smsInfo);
		}
		c.close();
		return smsInfos;
	}
}
