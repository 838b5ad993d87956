/*
 * Holds update details: a version string, a description and the apk address, all as text. toString
 * prints all three for logging.
 */
package com.zhy.mobileDefender.bean;

public class UpdateInfo {
	private String version;
	private String description;
	/**
	 * Stored as raw text; it is parsed wherever it is used.
	 */
	private String apkUrl;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	@Override
	public String toString() {
		return "UpdateInfo [version=" + version + ", description=" + description
				+ ", apkUrl=" + apkUrl + "]";
	}
}
