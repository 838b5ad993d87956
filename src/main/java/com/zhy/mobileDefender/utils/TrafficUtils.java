/*
 * Adds received and sent byte counters from TrafficStats to get totals for mobile data, for the
 * non-mobile rest, and for a single uid.
 */
package com.zhy.mobileDefender.utils;

import android.net.TrafficStats;

public class TrafficUtils
{
	/**
	 * 获取GPRS总流量
	 * @return
	 */
	public static long getTotalGPRS(){
		long gprsRx=TrafficStats.getMobileRxBytes();
		long gprsTx=TrafficStats.getMobileTxBytes();
		return gprsRx+gprsTx;
	}
	
	/**
	 * 获取WIFI总流量
	 * @return
	 */
	public static long getTotalWIFI(){
		long gprsRx=TrafficStats.getTotalRxBytes();
		long gprsTx=TrafficStats.getTotalTxBytes();
		// Derives the non-mobile share as the all-interface total minus the mobile total. For
		// example, 500 total bytes with 200 mobile bytes gives 300.
		return (gprsRx+gprsTx-getTotalGPRS());
	}
	

	/**
	 * 获取当前运行程序的下载流量和上传流量
	 * @param uid
	 * @return
	 */
	public static long getAppTotalTraffics(int uid){
		long rxBytes = TrafficStats.getUidRxBytes(uid);
		long txBytes=TrafficStats.getUidTxBytes(uid);
		long totalTraffics=rxBytes+txBytes;
		return totalTraffics;
	}
	
	
	/**
	 * Calls the four counters and discards their results, so it has no effect on the other
	 * methods.
	 */
	public static void main(String[] args)
	{
		TrafficStats.getMobileRxBytes();//获取通过Mobile链接收到的字节总数，但不包含WiFi
		TrafficStats.getMobileTxBytes();//Mobile发送的总字节数
		TrafficStats.getTotalRxBytes();//获取总的接受字节数，包含Mobile和WiFi等
		TrafficStats.getTotalTxBytes();
	}
	
	
	
}
