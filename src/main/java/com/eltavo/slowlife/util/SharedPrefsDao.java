/*
 * Reads and writes string and float values in a named SharedPreferences file opened from the given
 * activity, committing every write at once.
 */
package com.eltavo.slowlife.util;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * SharedPreferences数据库操作类
 */

public class SharedPrefsDao {
	Activity activity;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	String tag = "SharedPreferencesDao";

	public SharedPrefsDao(Activity activity, String name, int mode) {
		this.activity = activity;
		preferences = activity.getSharedPreferences(name, mode);
		// One editor is kept for all writes, and each put or clear commits synchronously before
		// returning.
		editor = preferences.edit();
	}

	public String getString(String key) {
		// A missing key reads as an empty string here and as 0 in getFloat.
		return preferences.getString(key, "");
	}

	public float getFloat(String key) {
		return preferences.getFloat(key, 0);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public void putFloat(String key, float value) {
		editor.putFloat(key, value);
		editor.commit();
	}

	public void clear() {
		editor.clear();
		editor.commit();
	}

}
