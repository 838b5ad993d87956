/*
 * A mutable holder for one app's traffic figures: its name, its icon, and total, sent and received
 * counts as longs. Nothing keeps totalTraffic equal to the sum of the other two counts; each is
 * set on its own.
 */
package com.zhy.mobileDefender.bean;

import android.graphics.drawable.Drawable;

public class TrafficInfo {
	/**
	 * Leaves the name and icon null and all three counts at zero.
	 */
	public TrafficInfo() {
		super();
	}

	public TrafficInfo(String appname, Drawable icon, long totalTraffic,
			long sendTraffic, long reciveTraffic) {
		super();
		this.appname = appname;
		this.icon = icon;
		this.totalTraffic = totalTraffic;
		this.sendTraffic = sendTraffic;
		this.reciveTraffic = reciveTraffic;
	}

	private String appname;
	private Drawable icon;
	private long totalTraffic;
	private long sendTraffic;
	private long reciveTraffic;

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public long getTotalTraffic() {
		return totalTraffic;
	}

	public void setTotalTraffic(long totalTraffic) {
		this.totalTraffic = totalTraffic;
	}

	public long getSendTraffic() {
		return sendTraffic;
	}

	public void setSendTraffic(long sendTraffic) {
		this.sendTraffic = sendTraffic;
	}

	public long getReciveTraffic() {
		return reciveTraffic;
	}

	public void setReciveTraffic(long reciveTraffic) {
		this.reciveTraffic = reciveTraffic;
	}

}
