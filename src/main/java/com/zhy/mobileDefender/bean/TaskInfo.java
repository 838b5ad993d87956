/*
 * Describes one running process for a task list: pid, package, app label, icon, memory figure and
 * two flags. checked holds list selection state next to the process data, and userApp separates
 * user processes from system ones.
 */
package com.zhy.mobileDefender.bean;

import android.graphics.drawable.Drawable;

public class TaskInfo {
	private int pid;
	private String packageName;
	private String appName;
	private Drawable icon;
	/**
	 * A long with no unit set here; it stays 0 until setMemory is called.
	 */
	private long memory;
	private boolean userApp;
	private boolean checked;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public long getMemory() {
		return memory;
	}

	public void setMemory(long memory) {
		this.memory = memory;
	}

	public boolean isUserApp() {
		return userApp;
	}

	public void setUserApp(boolean userApp) {
		this.userApp = userApp;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
