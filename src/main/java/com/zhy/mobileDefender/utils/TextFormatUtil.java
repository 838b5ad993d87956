/*
 * Formats a byte count as text with a unit from Byte to GB, using binary (1024) steps.
 */
package com.zhy.mobileDefender.utils;

import java.text.DecimalFormat;

public class TextFormatUtil
{
	private static final long KB=1024;

	private static final long MB=1024*KB;

	private static final long GB=1024*MB;

	private static final long TB=1024*GB;
	
	public static String formatByte(long size){
		// "##.##" keeps at most two decimals, so 1536 gives "1.5KB". Negative sizes fall into the
		// Byte branch, and sizes from 1 TB up return the fixed fallback text.
		DecimalFormat df=new DecimalFormat("##.##");
		if(size<KB)
			return size+"Byte";
		else if(size>=KB&&size<MB)
			return df.format(size*1.0/KB)+"KB";
		else if(size>=MB&&size<GB)
			return df.format(size*1.0/MB)+"MB";
		else if(size>=GB&&size<TB)
			return df.format(size*1.0/GB)+"GB";
		else return "无限大";
	}
}
