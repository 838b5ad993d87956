/*
 * One row of the harassnumber table: the blocked caller's number and the date text that
 * HarassNumberDao stored for it.
 */
package com.zhy.mobileDefender.bean;

public class HarassNumber {
	private String number;
	private String date;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
