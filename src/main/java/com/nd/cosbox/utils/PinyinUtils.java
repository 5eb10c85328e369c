/*
 * Chooses a one-character index header for a name. A leading ASCII letter is upper-cased; an empty
 * name or a leading "0" gives the position string resource; anything else gives the hot one.
 */
package com.nd.cosbox.utils;

import android.text.TextUtils;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;

import java.util.regex.Pattern;

public class PinyinUtils { 
	
	public static	String	getFirstLetter(String userName)
	{
		String header = "";
		if (TextUtils.isEmpty(userName)) {
			header = CosApp.mCtx.getString(R.string.position); 
		} else {
			// Takes the first UTF-16 unit, so "alice" gives "A".
			header = userName.substring(0, 1);
			Pattern usernamePattern = Pattern
					.compile("^[A-Za-z]+$");
			if (usernamePattern.matcher(header).matches()) {
				header = header.toUpperCase();
			} else if ("0".equals(header)) {
				header = CosApp.mCtx.getString(R.string.position);
			} else if ("1".equals(header)) {
				header = CosApp.mCtx.getString(R.string.hot);
			} 
			else
			{
				header = CosApp.mCtx.getString(R.string.hot);
			}
		} 
		
		return header;
		
	}
}
