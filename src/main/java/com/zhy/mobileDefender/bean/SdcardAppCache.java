/*
 * Bean for one app's cache on external storage: its label, package, icon, cache directory path and
 * cache size. toString prints every field except the icon, for log output.
 */
package com.zhy.mobileDefender.bean;

import android.graphics.drawable.Drawable;

public class SdcardAppCache {
	private String name;
	private String packageName;
	private Drawable icon;
	/**
	 * Kept as a path string rather than a File.
	 */
	private String cacheDir;
	private long cacheSize;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getCacheDir() {
		return cacheDir;
	}

	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	public long getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	/**
	 * Leaves out the icon because a Drawable has no readable text form.
	 */
	@Override
	public String toString() {
		return "SdcardAppCache [name=" + name + ", packageName=" + packageName
				+ ", cacheDir=" + cacheDir + ", cacheSize=" + cacheSize + "]";
	}
}
