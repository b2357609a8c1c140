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
		editor = preferences.edit();
	}

	public String getString(String key) {
		String value = preferences.getString(key, "");
		return value;
	}

	public float getFloat(String key) {
		float value = preferences.getFloat(key, 0);
		return value;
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
