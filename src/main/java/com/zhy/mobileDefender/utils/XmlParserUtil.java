/*
 * Pull-parses an update description from a UTF-8 XML stream into an UpdateInfo, reading the text
 * of version, description and apkurl elements wherever they appear.
 */
package com.zhy.mobileDefender.utils;

import android.util.Xml;

import com.zhy.mobileDefender.bean.UpdateInfo;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlParserUtil
{
	public static UpdateInfo parse(InputStream is){
		UpdateInfo updateInfo=null;
		try
		{
			XmlPullParser parser= Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					// START_DOCUMENT is the first event, so the object exists before any START_TAG
					// handler writes to it.
					updateInfo=new UpdateInfo();
					break;
				case XmlPullParser.START_TAG:
					String tagName=parser.getName();
					if("version".equals(tagName)){
						// nextText reads the element's text and moves the parser to its end tag.
						updateInfo.setVersion(parser.nextText());
					}else if("description".equals(tagName)){
						updateInfo.setDescription(parser.nextText());
					}else if("apkurl".equals(tagName)){
						updateInfo.setApkUrl(parser.nextText());
					}
					break;
				default:
					break;
				}
				eventType=parser.next();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// After a parse error this returns whatever fields were filled so far, or null if the
		// failure came before START_DOCUMENT was handled.
		return updateInfo;
		
	}
}
