/*
 * Plain mutable bean describing one installed app: its icon, label, package name, version text and
 * two flags. Both flags start false, so a fresh AppInfo reads as a non-user, unlocked app until
 * its setters are called.
 */
package com.zhy.mobileDefender.bean;

import android.graphics.drawable.Drawable;

public class AppInfo {
	private Drawable icon;
	private String name;
	private String packageName;
	private String version;
	private boolean userApp;
	/**
	 * Only stored here; nothing in this class asks AppLockDao to fill it.
	 */
	private boolean locked;

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isUserApp() {
		return userApp;
	}

	public void setUserApp(boolean userApp) {
		this.userApp = userApp;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
