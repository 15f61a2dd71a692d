/*
 * Wraps the app's default SharedPreferences in one lazily created shared instance that stores
 * string values by key.
 */
package com.sysazo.hotskin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {

	private static PreferenceUtil instance;
	public SharedPreferences preference;

	public PreferenceUtil(Context context) {
		super();
		this.preference = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance.
	 */
	public static PreferenceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}

	public void setConfigValue(String key, String Value) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(key, Value);
		// commit writes the change synchronously.
		editor.commit();
	}
	
	public String getConfigValue(String key){
		// A key that was never set returns "".
		return preference.getString(key, "");
	}
}
