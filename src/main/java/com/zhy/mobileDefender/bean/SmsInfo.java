/*
 * Bean for one SMS message whose address, date, type and body are all held as strings. The
 * four-argument constructor fills every field at once; the no-argument one leaves them null for
 * the setters.
 */
package com.zhy.mobileDefender.bean;

public class SmsInfo {
	private String address;
	/**
	 * Date and type are strings, so the caller must convert any numeric value from the message
	 * store before setting them.
	 */
	private String date;
	private String type;
	private String body;

	public SmsInfo() {
		super();
	}

	public SmsInfo(String address, String date, String type, String body) {
		super();
		this.address = address;
		this.date = date;
		this.type = type;
		this.body = body;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
