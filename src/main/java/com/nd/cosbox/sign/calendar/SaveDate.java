/*
 * Stores and reads sign-in day strings in two private SharedPreferences files, "signdate" and
 * "studydate". Each file holds one string under a key of the same name. The getters return null
 * until the matching save method has run, and each save replaces the previous string.
 */
package com.nd.cosbox.sign.calendar;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveDate {
	public String getDate(Context context) {
		SharedPreferences shareDate = context.getSharedPreferences("signdate",
				Context.MODE_PRIVATE);
		// Returns null if saveDate has never stored a value.
		String time = shareDate.getString("signdate", null);
		return time;
	}

	public String getStudyDate(Context context) {
		SharedPreferences shareDate = context.getSharedPreferences("studydate",
				Context.MODE_PRIVATE);
		String time = shareDate.getString("studydate", null);
		return time;
	}

	/**
	 * 
	 * @param context
	 * @param signDay:
	 *            签到的天数集合
	 */
	public void saveDate(Context context, String signDay) {
		SharedPreferences shareDate = context.getSharedPreferences("signdate",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor speraDateEdit = shareDate.edit();
		speraDateEdit.putString("signdate", signDay);
		// commit() writes synchronously, so a following getDate sees the new value.
		speraDateEdit.commit();
	}

	/**
	 * 保存签到的天数集合到 studydate
	 */
	public void saveStudyDate(Context context, String signDay) {
		// Uses a separate "studydate" file, so this never overwrites the value from saveDate.
		SharedPreferences shareDate = context.getSharedPreferences("studydate",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor speraDateEdit = shareDate.edit();
		speraDateEdit.putString("studydate", signDay);
		speraDateEdit.commit();
	}
}
