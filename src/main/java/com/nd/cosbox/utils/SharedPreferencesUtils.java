/*
 * Static wrappers around SharedPreferences that open the named file on each call and read or write
 * one key at a time. Writers use commit, so they block on disk and the value is persisted when
 * they return. Readers fall back to defaults: "" for strings, 0 for floats, false for booleans,
 * and a caller-given default for longs and ints.
 */
package com.nd.cosbox.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	private final static String word = "99528099";

	public static SharedPreferences getSharedPreferences(Context ctx,
			String PREF_NAME) {
		// Unlike every other method here, this opens the file with MODE_MULTI_PROCESS, which makes
		// Android reload it from disk when another process may have changed it.
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				android.content.Context.MODE_MULTI_PROCESS);
		return mSettings;
	}

	@SuppressLint("CommitPrefEdits")
	public static SharedPreferences.Editor getEditor(Context ctx,
			String PREF_NAME) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				android.content.Context.MODE_PRIVATE);
		// The editor is returned uncommitted, so the caller must call commit or apply; this is why
		// the lint warning is suppressed.
		SharedPreferences.Editor editor = mSettings.edit();
		return editor;
	}

	public static void saveStringKey(Context ctx, String PREF_NAME,
			String key, String value) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.putString(key, value);
		mEditor.commit();
	}

	public static String loadStringKey(Context ctx, String PREF_NAME, String key) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				android.content.Context.MODE_PRIVATE);
		String ret;
		// A missing key and a key stored as the empty string both yield "".
		if (mSettings.getString(key, "").equals("")) {
			ret = "";
		} else {
			try {
				ret = mSettings.getString(key, "");
			} catch (Exception e) {
				ret = "";
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static float loadFloatKey(Context ctx, String PREF_NAME, String key) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				android.content.Context.MODE_PRIVATE);
		float ret;
		// contains separates an absent key from a stored 0; if the key holds another type,
		// getFloat throws ClassCastException and the catch turns that into 0.
		if (!mSettings.contains(key)) {
			ret = 0;
		} else {
			try {
				ret = mSettings.getFloat(key, 0);
			} catch (Exception e) {
				ret = 0;
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static void saveBooleanKey(Context ctx, String PREF_NAME,
			String key, boolean b) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.putBoolean(key, b);
		mEditor.commit();
	}

	public static boolean loadBooleanKey(Context ctx, String PREF_NAME,
			String key) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				android.content.Context.MODE_PRIVATE);
		// Absent keys read as false, so a stored false and no entry cannot be told apart.
		return mSettings.getBoolean(key, false);
	}

	public static void saveLongKey(Context ctx, String PREF_NAME, String key,
			long b) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.putLong(key, b);
		mEditor.commit();
	}
	
	public static void saveFloatKey(Context ctx, String PREF_NAME, String key,
			float b) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.putFloat(key, b);
		mEditor.commit();
	}	

	public static long loadLongKey(Context ctx, String PREF_NAME, String key,
			long defValue) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				android.content.Context.MODE_PRIVATE);
		// getLong throws ClassCastException if the key holds a non-long value, and nothing here
		// catches it.
		return mSettings.getLong(key, defValue);
	}

	public static void saveIntKey(Context ctx, String PREF_NAME, String key,
			int b) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		mEditor.putInt(key, b);
		mEditor.commit();
	}

	public static int loadIntKey(Context ctx, String PREF_NAME, String key,
			int defValue) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				android.content.Context.MODE_PRIVATE);
		return mSettings.getInt(key, defValue);
	}

	public static void removeKey(Context ctx, String PREF_NAME, String key) {
		SharedPreferences mSettings = ctx.getSharedPreferences(PREF_NAME,
				android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSettings.edit();
		// Removing an absent key still commits and leaves the file unchanged.
		mEditor.remove(key);
		mEditor.commit();
	}



}
