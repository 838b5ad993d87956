/*
 * Holds one app's name, icon and three byte counts (app, data and cache sizes) as a plain mutable
 * bean with a getter and setter for each field.
 */
package com.zhy.mobileDefender.bean;

import android.graphics.drawable.Drawable;

public class AppCache {
	private String name;
	private Drawable icon;
	/**
	 * The three sizes are longs with no unit enforced here, and each stays 0 until its setter is
	 * called.
	 */
	private long appSize;
	private long dataSize;
	private long cacheSize;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public long getDataSize() {
		return dataSize;
	}

	public void setDataSize(long dataSize) {
		this.dataSize = dataSize;
	}

	public long getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}
}
