/*
 * Writes messages to the Android log at error level under one fixed tag.
 */
package com.zhy.mobileDefender.utils;

import android.util.Log;

public class Logger
{
	
	private static final String proName="MOBILE_SAFE";
	
	public static void i(String msg){
		Log.e(proName, msg);
	}

}
