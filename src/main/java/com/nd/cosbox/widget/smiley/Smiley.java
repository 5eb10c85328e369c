/*
 * Data holder for one smiley, plus the text markers that wrap a smiley in chat or weibo text.
 */
package com.nd.cosbox.widget.smiley;

public class Smiley {
	public static final String WEIBO_IMGSTART = "[";
	public static final String WEIBO_IMGEND = "]";
	public static final String IMGSTART = "&<img>";
	public static final String IMGEND = "<img>&";
	public int id;

	public String path;

	public String name;

	public String shortCut;

	public String tip;

	public int unicode;
	public String gifName;
	/**
	 * Time the smiley was last used; history rows are stored with it and sorted by it.
	 */
	public long lastUsedTime;
	public String utf8Code;
	public static final int TYPE_CHAT = 0;
	public static final int TYPE_WEIBO = 1;

	public static int MAX_SMILE_STR_LENGTH = 4;
	public static int MAX_SMILE_LENGTH = 16;
	public static int MAX_SEND_MSG_LENGTH = 592;
	public static final int SIZE_CAT = 84;
	public static final int SIZE_TEXT = 16;
	public static final int SIZE_STANDARD = 32;
	public static final int ADDLEN = 5;
	public static final int SIZE_ORI = 0;

	/**
	 * TYPE_CHAT gets the "&<img>" marker, and every other type value, TYPE_WEIBO included, gets
	 * the bracket; getEndString makes the same choice for the closing marker.
	 */
	public static String getStartString(int type) {
		if ((Smiley.TYPE_CHAT == type)) {
			return IMGSTART;
		} else {
			return WEIBO_IMGSTART;
		}
	}

	public static String getEndString(int type) {
		if ((Smiley.TYPE_CHAT == type)) {
			return IMGEND;
		} else {
			return WEIBO_IMGEND;
		}
	}

}
