/*
 * Stand-in for the QuMi ad SDK's small key-value cache (com.valneno.sdkoffer.SA): one
 * SharedPreferences file per name.
 */
package com.valneno.sdkoffer;

import android.content.Context;
import android.content.SharedPreferences;

public class SA {

	private SharedPreferences preferences;

	public SA(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The stored string, or null when the key was never written. */
	public String getValue(String key) {
		return preferences.getString(key, null);
	}

	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
}
