package com.zhy.mobileDefender.utils;

import java.security.MessageDigest;

public class Md5Utils
{
	/**
	 * MD5 of the string's UTF-8 bytes as 32 lowercase hex digits; passwords are stored this way.
	 */
	public static String md5(String text)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] result = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : result)
			{
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e)
		{
			// MD5 and UTF-8 exist on every device
			throw new RuntimeException(e);
		}
	}
}
