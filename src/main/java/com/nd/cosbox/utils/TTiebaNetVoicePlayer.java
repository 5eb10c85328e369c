/*
 * getUniquePlayer lazily creates one static NetVoicePlayer from the first caller's context and
 * URL; later calls get that same player, whatever their URL.
 */
package com.nd.cosbox.utils;

import android.content.Context;

public class TTiebaNetVoicePlayer extends NetVoicePlayer{
	
	static NetVoicePlayer netVoicePlayer;
	private Context mContext;
	private String mURL;
	
	public TTiebaNetVoicePlayer(Context context, String URL) {
		super(context, URL);
		
		mContext = context;
		mURL = URL;
	}
	
	public NetVoicePlayer getUniquePlayer(){
		if (netVoicePlayer == null) {
			netVoicePlayer = new NetVoicePlayer(mContext, mURL);
		}
		
		return netVoicePlayer;
	}
}
