/*
 * Keeps one shared catalogue of smileys, split into normal, emoji, cos, no-resource and history
 * lists, and converts between the three forms a smiley takes: raw emoji code points, start/end
 * text markers holding an id or tip, and image spans in Android text. The constructor fills the
 * lists from SmileyValueArray and builds id and tip lookups. On the way in, seekEmoji turns code
 * points into markers, filterNoResourceSmiley rewrites markers that have no image, and the span
 * builders lay drawables over the markers that remain. Outgoing text goes the other way, through
 * convertWeiboEmojiToIMEmoji and getEmojiToSend. A URL span opens links either in the system
 * browser or in an in-app web view activity, chosen by a shared flag.
 */
package com.nd.cosbox.widget.smiley;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reached as a singleton through getInstance; seekEmoji, checkEmoji and the EditText helpers call
 * getInstance() internally, so their lookups go through the shared instance.
 */
@SuppressLint("UseSparseArrays")
public class Smileyhelper {

	/**
	 * Fallback id: getSmileyById draws it for unknown ids, getIdByUnicode returns it for unmapped
	 * code points, and checkEmoji returns it for the two SP values.
	 */
	public static final int UNKOWN_ID = 2157;

	/**
	 * Type codes used by getSmileyList and passed to Smiley.getStartString/getEndString to choose
	 * the marker pair; with HISTORY, markers carry the numeric id instead of the tip.
	 */
	public static final int HISTORY = 0;
	public static final int NORMAL = 1;
	public static final int EMOJI = 2;
	public static final int COS = 3;
	public static final int SIZE_CAT = 8;
	public static final int SIZE_OTHER = 21;
	public static final int COLUMNS_CAT = 4;
	public static final int COLUMNS_OTHER = 7;
	
	/**
	 * Id given by replaceDelSmiley to the smiley whose asset is smiley/smiley_del.png.
	 */
	public static final int DEL_ID = 993;

	/**
	 * Lengths of the CAT, COS and EMOJI id arrays, fixed in the constructor and used as the last
	 * index by the range checks.
	 */
	private int mCatSize = 0;
	private int mCosSize = 0;
	private int mEmojiSize = 0;
	/**
	 * Inclusive code point bounds; checkEmoji maps every code point inside them to an id, falling
	 * back to UNKOWN_ID, without consulting EMOJI_VALUES.
	 */
	private final int[] EMOJI_INTERZONE = { 0x1f004, 0x1f6c5 };
	/**
	 * Two code points that checkEmoji maps straight to UNKOWN_ID before any other test.
	 */
	private final int SP_VALUE = 169;
	private final int SP_VALUE1 = 174;
	/**
	 * Returned by getSmileyIdByTip and getIdBySmileyStr when nothing matches; kept apart from the
	 * -1 that checkEmoji uses for plain characters.
	 */
	private static final int NOT_FOUND = -2;

	/**
	 * One emoji found by seekEmojiArray: start and end are UTF-16 offsets into the whole edited
	 * text, end exclusive, so they can go straight to setSpan.
	 */
	public class EMOJI {
		public int start;
		public int end;
		public int local_smiley_id;

		public EMOJI(int start, int end, int smileyId) {
			this.start = start;
			this.end = end;
			local_smiley_id = smileyId;
		}
	}

	/**
	 * Code points outside EMOJI_INTERZONE that still count as emoji; checkEmoji rejects anything
	 * below the first or above the last entry before scanning, so the list must stay in ascending
	 * order.
	 */
	private int[] EMOJI_VALUES = { 0x2600, 0x2614, 0x2615, 0x261d, 0x263a,
			0x2660, 0x26a1, 0x26bd, 0x26be, 0x26ea, 0x26f3, 0x26f5, 0x2708,
			0x270a, 0x270b, 0x270c, 0x274c, 0x2754, 0x2755, 0x2b50, 0x2b55 };

	/**
	 * Every catalogued smiley in the order emoji, cos, normal, no-resource; this order decides
	 * which entry wins in the maps when ids or tips repeat.
	 */
	private List<Smiley> mSmileyAllList;
	private List<Smiley> mHistoryList; 			// 历史记录
	private List<Smiley> mNormalList; 			// 普通表情
	private List<Smiley> mEmojiList; 			// emoji表情
	private List<Smiley> mCosList; 				// 萌表情
	private List<Smiley> mNoResourceSmiley;		// 无资源的表情
	/**
	 * Id-to-smiley lookup behind getSmiley; filled by initSmileyMap and then again with the same
	 * entries by initMap.
	 */
	private Map<Integer, Smiley> smileyMap;

	/**
	 * Tip-to-id lookup filled by initSmileyMap; on duplicate tips the later entry in
	 * mSmileyAllList wins.
	 */
	private HashMap<String, Integer> mTipIdMaps;
	/**
	 * Emoji code point to smiley, read by getIdByUnicode; a repeated code point keeps the last
	 * emoji added.
	 */
	private HashMap<Integer, Smiley> mUnicodeSmileyMap;

	/**
	 * Read by MyUrlSpan at click time, so changing it also affects spans that already exist.
	 */
	private boolean mIsOpenSysBrowser;


	/*
	 * 单例模式
	 */
	private static com.nd.cosbox.widget.smiley.Smileyhelper instance;

	/**
	 * Creates the shared instance on the first call; the constructor needs CosApp.mCtx to be ready
	 * because it reads a string array resource.
	 */
	public static com.nd.cosbox.widget.smiley.Smileyhelper getInstance() {
		if (instance == null) {
			instance = new com.nd.cosbox.widget.smiley.Smileyhelper();
		}
		return instance;
	}

	/**
	 * Drops the shared instance so the next getInstance builds a fresh catalogue; references
	 * obtained earlier keep working on the old one.
	 */
	public void clearInstance() {
		instance = null;
	}

	/**
	 * Builds each category from parallel arrays in SmileyValueArray, so every array of a category
	 * must be at least as long as its id array. mHistoryList stays empty until
	 * refreshHistorySmiley runs.
	 */
	public Smileyhelper() {
		mSmileyAllList = new ArrayList<Smiley>();
		mHistoryList = new ArrayList<Smiley>();
		mNormalList = new ArrayList<Smiley>();
		mEmojiList = new ArrayList<Smiley>();
		mCosList = new ArrayList<Smiley>();
		mNoResourceSmiley = new ArrayList<Smiley>();
		mTipIdMaps = new HashMap<String, Integer>();
		mUnicodeSmileyMap = new HashMap<Integer, Smiley>();
		mIsOpenSysBrowser = false;
		
		for (int i = 0, j = SmileyValueArray.NORMAL_ID.length; i < j; i++) {
			Smiley smiley = new Smiley();
			smiley.id = SmileyValueArray.NORMAL_ID[i];
			smiley.name = SmileyValueArray.NORMAL_NAME[i];
			smiley.tip = SmileyValueArray.NORMAL_TIP[i];
			mNormalList.add(smiley);
		}

		mCatSize = SmileyValueArray.CAT_ID.length;
		mEmojiSize = SmileyValueArray.EMOJI_ID.length;
		for (int i = 0; i < mEmojiSize; i++) {
			Smiley smiley = new Smiley();
			smiley.id = SmileyValueArray.EMOJI_ID[i];
			smiley.name = SmileyValueArray.EMOJI_NAME[i];
			smiley.tip = SmileyValueArray.EMOJI_TIP[i];
			smiley.unicode = SmileyValueArray.EMOJI_UNICODE[i];
			smiley.utf8Code = SmileyValueArray.EMOJI_HEX[i];
			mEmojiList.add(smiley);
			mUnicodeSmileyMap.put(smiley.unicode, smiley);
		}

		mCosSize = SmileyValueArray.COS_ID.length;
		for (int i = 0; i < mCosSize; i++) {
			Smiley smiley = new Smiley();
			smiley.id = SmileyValueArray.COS_ID[i];
			smiley.name = SmileyValueArray.COS_NAME[i];
			smiley.gifName = SmileyValueArray.COS_GIF_NAME[i];
			smiley.tip = SmileyValueArray.COS_TIP[i];
			mCosList.add(smiley);
		}
		
		// tips is indexed up to NO_RESOURCE_ID's length, so the resource array must have at least
		// that many entries.
		String[] tips = CosApp.mCtx.getResources().getStringArray(R.array.no_resource_smiley_tip);
		for (int i = 0, n = SmileyValueArray.NO_RESOURCE_ID.length; i < n; i++) {
			Smiley smiley = new Smiley();
			smiley.id = SmileyValueArray.NO_RESOURCE_ID[i];
			smiley.name = SmileyValueArray.NO_RESOURCE_NAME[i];
			smiley.tip = tips[i];
			mNoResourceSmiley.add(smiley);
		}

		mSmileyAllList.addAll(mEmojiList);
		mSmileyAllList.addAll(mCosList);
		mSmileyAllList.addAll(mNormalList);
		mSmileyAllList.addAll(mNoResourceSmiley);

		// initSmileyMap must run after mSmileyAllList and mTipIdMaps are filled, because it reads
		// the list and writes the tip map.
		smileyMap = initSmileyMap();
		initMap();
		
		// Runs after the maps are built, so the delete smiley stays keyed under its original id
		// while its id field now reads DEL_ID.
		replaceDelSmiley();
	}

	/**
	 * Replaces the list reference with the DAO's result; lists handed out earlier by
	 * getSmileyList(HISTORY) do not change.
	 */
	private void initHistorySmiley() {
		mHistoryList = CommonDaoFactory.getInstance().getSmileyHistoryDao().getSmileyList();
	}

	/**
	 * Matches on asset name, so every smiley pointing at smiley/smiley_del.png gets DEL_ID.
	 */
	private void replaceDelSmiley() {
		if (mSmileyAllList != null) {
			for (Smiley smiley : mSmileyAllList) {
				if (smiley.name.equals("smiley/smiley_del.png")) {
					smiley.id = DEL_ID;
				}
			}
		}
	}

	private void initMap() {
		for (Smiley smiley : mSmileyAllList) {
			smileyMap.put(smiley.id, smiley);
		}
	}

	/**
	 * Returns null for negative ids and for ids missing from smileyMap.
	 */
	public Smiley getSmiley(int smileyID) {
		if (smileyID < 0 || smileyMap == null
				|| !smileyMap.containsKey(smileyID)) {
			return null;
		}
		return smileyMap.get(smileyID);
	}

	public void setSmiley(Context ctx, ImageView view, String fileName) {
		Bitmap bmp = getImageFromAssetsFile(ctx, fileName);
		view.setImageBitmap(bmp);
	}

	/**
	 * Unknown ids fall back to the UNKOWN_ID smiley's image; the result is null when neither
	 * resolves or the asset cannot be decoded.
	 */
	public Drawable getSmileyById(Context ctx, int id) {
		Drawable drawable = null;
		Smiley smiley = getSmiley(id);
		if (smiley == null)
			smiley = getSmiley(UNKOWN_ID);
		if (smiley != null) {
			Bitmap bmp = getImageFromAssetsFile(ctx, smiley.name);
			if(bmp != null)
				drawable = new BitmapDrawable(ctx.getResources(), bmp);
		}

		return drawable;
	}

	/**
	 * Returns null for an empty name, for an asset that fails to open (the IOException is only
	 * printed) and when BitmapFactory cannot decode the stream.
	 */
	public Bitmap getImageFromAssetsFile(Context ctx, String fileName) {
		if (TextUtils.isEmpty(fileName))
			return null;
		Bitmap image = null;
		AssetManager am = ctx.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Looks up gifName as a drawable resource in the app package; 0 means an unknown id or no
	 * resource of that name, since getIdentifier returns 0 when nothing matches.
	 */
	public int getSmileyGifResidById(int id) {
		Smiley smiley = getSmiley(id);
		int residId = 0;
		if (smiley != null) {
			String packName = CosApp.mCtx.getPackageName();
			residId = CosApp.mCtx.getResources().getIdentifier(smiley.gifName,
					"drawable", packName);
		}
		return residId;
	}

	/**
	 * Links every URL in the text, with openBrowser set to true.
	 */
	public SpannableString getHtml(String text) {
		SpannableString sp = new SpannableString(text);
		return getHtml(sp, text, true);
	}

	/**
	 * URLs are matched in text, but spans go on sp, so both must hold the same characters at the
	 * same offsets. With openBrowser false the span end is clamped to sp's length, which keeps
	 * setSpan in range when sp is shorter than text.
	 */
	public SpannableString getHtml(SpannableString sp, String text,
			boolean openBrowser) {

		if (!StringUtils.isEmpty(text)) {
			Matcher m = UrlUtils.WEB_URL.matcher(text);
			int spLen = sp.length();
			while (m.find()) {

				int start = m.start();
				int end = m.end();

				String name = m.group();
				// The span stores the URL as normalised by UrlUtils.makeUrl, while its range
				// covers the text exactly as matched.
				name = UrlUtils.makeUrl(name);

				if (!openBrowser) {
					sp.setSpan(new MyUrlSpan(name), start,
							Math.min(end, spLen), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					continue;
				}

				if (name.contains("?")) {
					sp.setSpan(new MyUrlSpan(name), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					sp.setSpan(new MyUrlSpan(name), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return sp;
	}

	/**
	 * Returns the matched URLs as written, without makeUrl normalisation.
	 */
	public List<String> getUrls(String text) {
		List<String> urls = new ArrayList<String>();

		Matcher m = UrlUtils.WEB_URL.matcher(text);

		while (m.find()) 
			urls.add(m.group());

		return urls;
	}

	/**
	 * Link span whose click target depends on mIsOpenSysBrowser of the enclosing helper.
	 */
	class MyUrlSpan extends URLSpan {

		public MyUrlSpan(String url) {
			super(url);
		}

		@Override
		public void onClick(View widget) {
			Context ctx = widget.getContext();
			String url = getURL();

			// When true, the URL goes to whichever activity handles ACTION_VIEW; when false, the
			// named in-app activity is started by class name, with the URL and the package name as
			// extras.
			if (mIsOpenSysBrowser) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				ctx.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClassName(ctx,
						"com.product.android.ui.activity.WebViewActivity");
				intent.putExtra("com.android.browser.application_id",
						ctx.getPackageName());
				intent.putExtra("extars_webview_url", url);
				ctx.startActivity(intent);
			}
		}
	}

	/**
	 * Fills mTipIdMaps as a side effect, so that map is complete only after this has run; a null
	 * or empty list yields an empty map.
	 */
	public Map<Integer, Smiley> initSmileyMap() {
		Map<Integer, Smiley> smileyMap = new HashMap<Integer, Smiley>();
		if (mSmileyAllList == null || mSmileyAllList.size() == 0) {
			return smileyMap;
		}

		for (Smiley smiley : mSmileyAllList) {
			smileyMap.put(smiley.id, smiley);
			mTipIdMaps.put(smiley.tip, smiley.id);
		}
		return smileyMap;
	}

	/**
	 * Returns the field itself, so changes made by callers affect every later lookup.
	 */
	public Map<Integer, Smiley> getSmileyMap() {
		return smileyMap;
	}

	/**
	 * 获取表情的集合
	 * 
	 * @param emotionType
	 *            emotionType==0 为历史记录 emotionType==1 为普通表情 emotionType==2 为emoji表情 emotionType==3 为萌表情
	 * @return
	 */
	public List<Smiley> getSmileyList(int emotionType) {
		// Any other type code returns null, and HISTORY gives an empty list until
		// refreshHistorySmiley has loaded it.
		List<Smiley> list = null;
		switch (emotionType) {
		case EMOJI:
			list = mEmojiList;
			break;
		case COS:
			list = mCosList;
			break;
		case NORMAL:
			list = mNormalList;
			break;
		case HISTORY:
			list = mHistoryList;
			break;
		default:
			break;
		}
		return list;
	}

	/**
	 * Checks map keys, which are the ids as they stood before replaceDelSmiley changed any.
	 */
	public boolean isContainSimleyId(int id) {
		return smileyMap.containsKey(id);
	}

	/**
	 * A code point with no mapped emoji yields UNKOWN_ID rather than a not-found value.
	 */
	public int getIdByUnicode(int unicodeId) {
		int smileyId = UNKOWN_ID;
		if (mUnicodeSmileyMap.containsKey(unicodeId)) {
			Smiley smiley = mUnicodeSmileyMap.get(unicodeId);
			smileyId = smiley.id;
		}
		return smileyId;
	}

	/**
	 * Compares only against the first and last entries, so the id arrays must be non-empty and
	 * ascending, and any id between the bounds counts even if the array lacks it.
	 */
	public boolean isCatID(int id) {
		return (id >= SmileyValueArray.CAT_ID[0] && id <= SmileyValueArray.CAT_ID[mCatSize - 1]);
	}

	public boolean isCosID(int id) {
		return (id >= SmileyValueArray.COS_ID[0] && id <= SmileyValueArray.COS_ID[mCosSize - 1]);
	}

	public boolean isEmoji(int id) {
		return (id >= SmileyValueArray.EMOJI_ID[0] && id <= SmileyValueArray.EMOJI_ID[mEmojiSize - 1]);
	}

	/**
	 * Tries the tip map first, then scans the full list skipping empty tips; returns NOT_FOUND
	 * (-2) when no smiley has that tip.
	 */
	public int getSmileyIdByTip(String tip) {
		if (!mTipIdMaps.containsKey(tip)) {
			for (Smiley smiley : mSmileyAllList) {
				if(TextUtils.isEmpty(smiley.tip))
					continue;
				else if(smiley.tip.equals(tip))
					return smiley.id;
			}
			return NOT_FOUND;
		}

		return mTipIdMaps.get(tip);
	}

	/**
	 * Rewrites text one code point at a time: each recognised emoji becomes start marker + value +
	 * end marker, and anything else is copied unchanged. value is the numeric id for HISTORY; for
	 * other types it is the smiley's tip, or the id when no smiley exists. So a code point inside
	 * EMOJI_INTERZONE that is missing from mUnicodeSmileyMap becomes a marker around UNKOWN_ID's
	 * tip.
	 */
	public String seekEmoji(String text, int findImgType) {
		String out = "";
		char[] textArray = text.toCharArray();
		int charStrLen = textArray.length;
		// Sized in code points, not chars, because a surrogate pair takes two chars but only one
		// slot.
		int charCodeLen = Character.codePointCount(textArray, 0, charStrLen);
		int charCodeArray[] = new int[charCodeLen];
		for (int i = 0, j = 0; i < charStrLen;) {
			int tmp = Character.codePointAt(textArray, i);
			charCodeArray[j] = tmp;
			j++;
			int id = checkEmoji(tmp);
			// len is 2 for a supplementary code point, so the substring copies both halves of the
			// pair.
			int len = Character.charCount(tmp);
			if (id != -1) {
				String value = id + "";
				
				if (findImgType != HISTORY) {
					Smiley smiley = getInstance().getSmiley(id);
					if (smiley != null) {
						value = smiley.tip;
					}
				}
				
				String name = Smiley.getStartString(findImgType) + value
						+ Smiley.getEndString(findImgType);
				out += name;
			} else {
				out += text.substring(i, i + len);
			}
			i += Character.charCount(tmp);
		}
		return out;
	}

	/**
	 * Returns -1 for ordinary characters. Inside EMOJI_INTERZONE the result is never -1, because
	 * getIdByUnicode falls back to UNKOWN_ID; outside it, only exact EMOJI_VALUES entries match.
	 * For example, 0x2601 lies within EMOJI_VALUES' bounds but equals no entry, so it stays -1.
	 */
	private int checkEmoji(int value) {
		int id = -1;
		if((value == SP_VALUE) || (value == SP_VALUE1)) {
			id = UNKOWN_ID;
			return id;
		}
		if (value >= EMOJI_INTERZONE[0] && value <= EMOJI_INTERZONE[1]) {
			id = getInstance().getIdByUnicode(value);
		} else {
			int size = EMOJI_VALUES.length;
			if (value < EMOJI_VALUES[0] || value > EMOJI_VALUES[size - 1]) {
				return -1;
			}
			for (int i = 0; i < size; i++) {
				if (value == EMOJI_VALUES[i]) {
					id = getInstance().getIdByUnicode(value);
					break;
				}
			}
		}
		return id;
	}

	/**
	 * Finds emoji in a substring and shifts their offsets by begin, so the offsets index the full
	 * text the substring came from.
	 */
	private ArrayList<EMOJI> seekEmojiArray(String text, int begin) {
		int i = 0;
		ArrayList<EMOJI> array = new ArrayList<EMOJI>();
		char[] textArray = text.toCharArray();
		int charStrLen = textArray.length;
		for (i = 0; i < charStrLen;) {
			int tmp = Character.codePointAt(textArray, i);
			int local_smiley_id = checkEmoji(tmp);
			if (local_smiley_id != -1)
			{
				int len = Character.charCount(tmp);
				EMOJI emoji = new EMOJI(i + begin, i + begin + len,
						local_smiley_id);
				array.add(emoji);
				i += len;
			} else {
				int len = Character.charCount(tmp);
				i += len;
			}
		}
		return array;
	}

	/**
	 * start and before select the range of the current text to scan, so start + before must not
	 * exceed its length. Each emoji found gets a 32dp image span over its own chars; the text
	 * itself is not rewritten into markers.
	 */
	public void setImageSpannable(EditText contentEdit, int start, int before,
			int type) {
		Editable edt = contentEdit.getText();
		String text = contentEdit.getText().toString();
		ArrayList<EMOJI> array = seekEmojiArray(text.substring(start, start
				+ before), start);
		if (array.size() == 0) {
			return;
		}
		int size = DisplayUtil.dip2px(CosApp.mCtx, 32);
		Context ctx = CosApp.mCtx;
		for (int i = 0, j = array.size(); i < j; i++) {
			EMOJI emoji = array.get(i);
			Drawable drawable = getSmileyById(ctx, emoji.local_smiley_id);
			drawable.setBounds(0, 0, size, size);
			SmileyImageSpan span = new SmileyImageSpan(drawable, text
					.subSequence(emoji.start, emoji.end).toString(),
					DynamicDrawableSpan.ALIGN_BOTTOM);
			edt.setSpan(span, emoji.start, emoji.end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * 将记录画到EditText中表情位置
	 * 
	 * @param smileyId
	 *            表情ID
	 * @param drawable
	 *            表情图标
	 * @param contentEdit
	 *            表情所在的位置
	 * @param fromType
	 *            表情的类型
	 * @param TextCount
	 *            输入文字的长度 长度<=0 不限制
	 */
	public void setSpannableToEditText(int smileyId, Drawable drawable,
			EditText contentEdit, int fromType, int TextCount) {
		// Inserts a marker at the cursor and covers it with an image span. The marker holds the id
		// for HISTORY and the smiley's tip otherwise, so a non-HISTORY call needs an id that
		// getSmiley knows.
		Editable edt = contentEdit.getText();
		int index = contentEdit.getSelectionStart();
		String imgStart = Smiley.getStartString(fromType);
		String imgEnd = Smiley.getEndString(fromType);
		Smiley smiley = getInstance().getSmiley(smileyId);
		String value = "";
		if (fromType == HISTORY) {
			value = smileyId + "";
		} else {
			value = smiley.tip;
		}
		String text = imgStart + value + imgEnd;
		// A limit of zero or less means no limit; otherwise the marker goes in only if the whole
		// text still fits. Example: limit 140, 135 chars present and a 7-char marker give 142, so
		// nothing is inserted.
		if (TextCount <= 0
				|| (contentEdit.getEditableText().toString().length() + text
						.length()) <= TextCount) {
			edt.insert(index, text);
			SmileyImageSpan span = new SmileyImageSpan(drawable, edt
					.subSequence(index, index + text.length()).toString(),
					DynamicDrawableSpan.ALIGN_BOTTOM);
			int size = DisplayUtil.dip2px(CosApp.mCtx, 32);
			drawable.setBounds(0, 0, size, size);
			edt.setSpan(span, index, index + text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The cursor moves past the marker, so the next insert lands after it.
			contentEdit.setSelection(index + text.length());

			contentEdit.requestFocus();
		}
	}

	/**
	 * 将记录画到EditText中表情位置
	 * 
	 * @param smileyId
	 *            表情ID
	 * @param drawable
	 *            表情图标
	 * @param contentEdit
	 *            表情所在的位置
	 * @param fromType
	 *            表情的类型
	 * @param TextCount
	 *            输入文字的长度 长度<=0 不限制
	 * @param smileyDrawableSize 
	 * 		  表情大小
	 */
	@TargetApi(3)
	public void setSpannableToEditText(int smileyId, Drawable drawable,
			EditText contentEdit, int fromType, int TextCount, int smileyDrawableSize) {
		Editable edt = contentEdit.getText();
		int index = contentEdit.getSelectionStart();
		String imgStart = Smiley.getStartString(fromType);
		String imgEnd = Smiley.getEndString(fromType);
		Smiley smiley = getInstance().getSmiley(smileyId);
		String value = "";
		if (fromType == HISTORY) {
			value = smileyId + "";
		} else {
			value = smiley.tip;
		}
		String text = imgStart + value + imgEnd;
		if (TextCount <= 0
				|| (contentEdit.getEditableText().toString().length() + text
						.length()) <= TextCount) {
			edt.insert(index, text);
			SmileyImageSpan span = new SmileyImageSpan(drawable, edt
					.subSequence(index, index + text.length()).toString(),
					DynamicDrawableSpan.ALIGN_BOTTOM);
			// Same as the five-argument version, except the image edge is smileyDrawableSize dp,
			// falling back to 32dp when that is zero or negative.
			int size = smileyDrawableSize > 0 ? DisplayUtil.dip2px(CosApp.mCtx, smileyDrawableSize) : DisplayUtil.dip2px(CosApp.mCtx, 32);
			drawable.setBounds(0, 0, size, size);
			edt.setSpan(span, index, index + text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentEdit.setSelection(index + text.length());

			contentEdit.requestFocus();
		}
	}

	/**
	 * 按照格式接收到的字符串,转换成emoji软键盘显示的emoji弹出的字符窜
	 * 
	 * @param smileyText
	 *            用户发送的文字
	 * @return
	 */
	public SpannableString getSmileySpannableString(String smileyText,
			int fromType) {
		// Uses a 32dp image size.
		return getSmileySpannableString(smileyText, fromType, 32);
	}

	/**
	 * 剔除表情列表中没有的表情
	 * 
	 * @param context
	 * @param smileyText
	 * @param type
	 * @return
	 */
	public String filterNoResourceSmiley(Context context, String smileyText, int type) {
		// Copies the text while rewriting each start/end marker pair. Content that resolves to no
		// smiley becomes '[' + content + ']'. A smiley whose asset decodes keeps its marker, and
		// one without an asset becomes '[' + tip + ']'. The asset is decoded only as a test, and
		// the bitmap is recycled at once.
		String imgStart = Smiley.getStartString(type);
		String imgEnd = Smiley.getEndString(type);
		StringBuffer buffer = new StringBuffer(smileyText);
		StringBuffer temp = new StringBuffer();
		int start = -1, end = -1, endIndex = 0;
		start = buffer.indexOf(imgStart, endIndex);
		// Both markers are searched from the same offset, so when the next end marker comes before
		// the next start marker the loop stops and the rest is copied unchanged.
		end = buffer.indexOf(imgEnd, endIndex);
		try {
			while (start != -1 && end != -1 && start < end) {
				String smileyId = buffer.substring(start + imgStart.length(), end);
				int id = getIdBySmileyStr(smileyId);
				Smiley smiley = getSmiley(id);
				if (endIndex != start) 
					temp.append(buffer.substring(endIndex, start));

				if (smiley == null) {
					temp.append("[" + smileyId + "]");
				} else {
					Bitmap bmp = getImageFromAssetsFile(context, smiley.name);
					if (bmp != null) {
						temp.append(imgStart + smileyId + imgEnd);
						bmp.recycle();
					} else {
						temp.append("[" + smiley.tip + "]");
					}
				}
				// Resumes the search after the end marker just handled.
				endIndex = end + imgEnd.length();
				start = buffer.indexOf(imgStart, endIndex);
				end = buffer.indexOf(imgEnd, endIndex);
			}
			// Text after the last handled marker is copied verbatim.
			if(endIndex != buffer.length())
				temp.append(buffer.substring(endIndex, buffer.length()));
		} catch (StringIndexOutOfBoundsException e) {
			// An out-of-range substring returns the input unchanged rather than a partial result.
			return smileyText;
		}
		
		return temp.toString();
	}
	/**
	 * 按照格式接收到的字符串,转换成emoji软键盘显示的emoji弹出的字符窜
	 * 
	 * @param smileyText
	 *            用户发送的文字
	 * @param fromType
	 *            表情的类型
	 * @param smileySize
	 *            图标号小尺寸
	 * @return
	 */
	public SpannableString getSmileySpannableString(String smileyText,
			int fromType, int smileySize) {
		
		// Runs seekEmoji, then filterNoResourceSmiley, then lays a drawable span over each
		// remaining marker pair, the span covering both markers. Spans are placed on the rewritten
		// string, so offsets differ from the caller's input whenever either step changed it.
		Context c = CosApp.mCtx;
		
		smileyText = seekEmoji(smileyText, fromType);

		String imgStart = Smiley.getStartString(fromType);
		String imgEnd = Smiley.getEndString(fromType);
		int endIndex = 0;

		smileyText = filterNoResourceSmiley(c, smileyText, fromType);
		SpannableString sp = new SpannableString(smileyText);
		int start = -1, end = -1;

		start = smileyText.indexOf(imgStart, endIndex);
		if (start == -1)
			return sp;
		// The end marker is searched from start + 1, so the start marker itself is never taken as
		// the end.
		end = smileyText.indexOf(imgEnd, start + 1);
		if (end == -1)
			return sp;
		try {
			while (start < end) {
				// If another start marker appears before the end, the span begins at the last one.
				// Example: for start marker, 'x', start marker, '5', end marker, tmd is the second
				// marker's offset and the content parsed is '5'.
				int tmd = smileyText.substring(start, end).lastIndexOf(
						imgStart);
				if (tmd != 0) {
					start = start + tmd;
				}
				String smileyId = smileyText.substring(start + imgStart.length(), end);
				int id = getIdBySmileyStr(smileyId);
				// Content that is neither numeric nor a known tip is skipped, with no span.
				if (id == NOT_FOUND) {
					endIndex = end + imgEnd.length();
					start = smileyText.indexOf(imgStart, endIndex);
					if (start == -1) {
						return sp;
					} else {
						end = smileyText.indexOf(imgEnd, start + 1);
						if (end == -1) {
							return sp;
						}
						continue;
					}
				}
				// Numeric ids unknown to the catalogue still get the UNKOWN_ID image through
				// getSmileyById; a null drawable only skips this span.
				Drawable drawable = getSmileyById(c, id);
				int size = DisplayUtil.dip2px(CosApp.mCtx, smileySize);
				if (drawable != null) {
					drawable.setBounds(0, 0, size, size);
					SmileyImageSpan span = new SmileyImageSpan(drawable,
							smileyText.subSequence(start,
									imgEnd.length() + end).toString(),
							DynamicDrawableSpan.ALIGN_BOTTOM);
					sp.setSpan(span, start, imgEnd.length() + end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				endIndex = end + imgEnd.length();
				start = smileyText.indexOf(imgStart, endIndex);
				if (start == -1) {
					return sp;
				} else {
					end = smileyText.indexOf(imgEnd, start + 1);
					if (end == -1) {
						return sp;
					}
				}
			}
		} catch (StringIndexOutOfBoundsException e) {
			// On index errors the rewritten text is returned with no spans.
			return new SpannableString(smileyText);
		}
		return sp;
	}

	/**
	 * 按照格式接收到的字符串,转换成emoji软键盘显示的emoji弹出的字符窜
	 * 
	 * @param fromType
	 *            表情的类型
	 * @param smileySize
	 *            图标号小尺寸
	 * @param smileyText
	 *            用户发送的文字
	 * @return
	 */
	public SpannableStringBuilder getSmileySpannableStringBuilder(
			int fromType, int smileySize, SpannableStringBuilder smileyText) {

		// Same scan as getSmileySpannableString. When seekEmoji or filtering changes the text, a
		// new builder replaces the caller's and any spans it carried are dropped; otherwise spans
		// are added to the caller's builder in place.
		Context c = CosApp.mCtx;
		String text = smileyText.toString();
		text = seekEmoji(text, fromType);

		String imgStart = Smiley.getStartString(fromType);
		String imgEnd = Smiley.getEndString(fromType);
		int endIndex = 0;

		text = filterNoResourceSmiley(c, text, fromType);
		if (!text.equals(smileyText.toString())) {
			smileyText = new SpannableStringBuilder(text);
		}
		int start = -1, end = -1;

		start = text.indexOf(imgStart, endIndex);
		if (start == -1)
			return smileyText;
		end = text.indexOf(imgEnd, start + 1);
		if (end == -1)
			return smileyText;
		try {
			while (start < end) {
				int tmd = text.substring(start, end).lastIndexOf(imgStart);
				if (tmd != 0) {
					start = start + tmd;
				}
				String smileyId = text.substring(start + imgStart.length(), end);
				int id = getIdBySmileyStr(smileyId);
				if (id == NOT_FOUND) {
					endIndex = end + imgEnd.length();
					start = text.indexOf(imgStart, endIndex);
					if (start == -1) {
						return smileyText;
					} else {
						end = text.indexOf(imgEnd, start + 1);
						if (end == -1) {
							return smileyText;
						}
						continue;
					}
				}
				Drawable drawable = getSmileyById(c, id);
				int size = DisplayUtil.dip2px(CosApp.mCtx, smileySize);
				if (drawable != null) {
					drawable.setBounds(0, 0, size, size);
					SmileyImageSpan span = new SmileyImageSpan(drawable, text
							.subSequence(start, imgEnd.length() + end)
							.toString(), DynamicDrawableSpan.ALIGN_BOTTOM);
					smileyText.setSpan(span, start, imgEnd.length() + end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				endIndex = end + imgEnd.length();
				start = text.indexOf(imgStart, endIndex);
				if (start == -1) {
					return smileyText;
				} else {
					end = text.indexOf(imgEnd, start + 1);
					if (end == -1) {
						return smileyText;
					}
				}
			}
		} catch (StringIndexOutOfBoundsException e) {
			// On index errors a fresh builder of the rewritten text is returned, without spans.
			return new SpannableStringBuilder(text);
		}
		return smileyText;
	}

	/**
	 * Numeric content is parsed as an id, and values beyond int range stay NOT_FOUND. Other
	 * non-empty content is treated as a tip, and empty content gives NOT_FOUND.
	 */
	private int getIdBySmileyStr(String smileyStr) {
		int id = NOT_FOUND;
		if(StringUtils.isNumeric(smileyStr)) {
			try {
				id = Integer.parseInt(smileyStr);
			} catch(NumberFormatException exception) {
				// 超出int范围时保持NOT_FOUND
			}
		} else if(!TextUtils.isEmpty(smileyStr)) {
			id = getSmileyIdByTip(smileyStr);
		}
		return id;
	}

	/**
	 * 删除表情
	 * 
	 * @param e
	 * @param index
	 * @return
	 */
	public int delSmileyFromEdittext(EditText e, int index, int fromType) {
		// Returns -1 when the editor has no text.
		if (e.getText() == null)
			return -1;
		String text = e.getText().toString();
		return delSmileyFromString(text, index, fromType);
	}
	
	/**
	 * Returns the offset where a complete marker ending exactly at index begins, or -1, so the
	 * caller can delete the whole marker at once. index must be between 1 and the text length. The
	 * markers are fixed here: '&<img>' and '<img>&' for HISTORY, '[' and ']' otherwise.
	 */
	public int delSmileyFromString(String text, int index, int fromType) {
		if(TextUtils.isEmpty(text))
			return -1;
		
		String imgStart; 
		String imgEnd;
		if (fromType == HISTORY) {
			// A marker needs both halves and at least one char of content, which makes 13 chars
			// for HISTORY.
			if (text.length() < ("<img>&".length() + "&<img>".length() + 1)) {
				return -1;
			}
			imgStart = "&<img>";
			imgEnd = "<img>&";
		} else {
			if (text.length() < ("]".length() + "[".length() + 1)) {
				return -1;
			}
			imgStart = "[";
			imgEnd = "]";
		}
		
		String strEndSpan = imgEnd.substring(imgEnd.length() - 1);
		int smile_start = -1;
		int smile_end = -1;
		// Only the text before the cursor is searched.
		text = text.substring(0, index);

		String strtmp = text.substring(index - 1, index);
		smile_start = text.lastIndexOf(imgStart);
		smile_end = text.lastIndexOf(imgEnd);

		// 光标前紧挨着一个完整表情时返回其起始位置
		if (strtmp.equals(strEndSpan)) {
			if (smile_end > -1 && smile_start > -1
					&& smile_end > smile_start) {
				// Example: HISTORY text 'ab&<img>12<img>&' with index 16 has its last start at 2
				// and its last end at 10; 10 + 6 = 16, so 2 is returned.
				if ((smile_end + imgEnd.length()) == index) {
					return smile_start;
				}
			}
		}
		return -1;
	}

	/**
	 * 根据指定的标记,显示表情
	 * 
	 * @param exStr
	 *            传入的Str
	 * @param fromType
	 *            表情标记的类型
	 * @return str
	 */
	public String showSmileyByTip(String exStr, int fromType) {
		// After seekEmoji turns emoji into markers, each marker that resolves to a known smiley is
		// replaced with '[' + tip + ']' followed by the rest of that piece, and unresolvable
		// markers stay as they were. Splitting on the quoted start marker means every piece after
		// the first begins just after a start marker.
		if (!TextUtils.isEmpty(exStr)) {
			String imgStart = Smiley.getStartString(fromType);
			String imgEnd = Smiley.getEndString(fromType);

			StringBuffer outStr = new StringBuffer();
			// Any exception inside falls back to returning exStr unchanged.
			try {

				String tmp = seekEmoji(exStr, fromType);

				String[] arr = tmp.split(Pattern.quote(imgStart));
				int len = arr.length;
				if (len <= 1) {
					return tmp;
				}

				outStr.append(arr[0]);
				for (int i = 1; i < len; i++) {
					String smileyStr = arr[i];
					int imgEndIndex = smileyStr.indexOf(imgEnd);
					// An index of 0, meaning empty content, is handled the same as a missing end
					// marker.
					if (imgEndIndex <= 0) {
						// 无效的表情code
						outStr.append(imgStart);
						outStr.append(smileyStr);
					} else {
						String smileyId = smileyStr
								.substring(0, imgEndIndex);
						int id = getIdBySmileyStr(smileyId);
						Smiley smiley = getSmiley(id);
						if (smiley != null) {
							outStr.append("[");
							outStr.append(smiley.tip);
							outStr.append("]");
							outStr.append(smileyStr
									.substring(imgEndIndex + imgEnd.length()));
						} else {
							// 无效的id
							outStr.append(imgStart);
							outStr.append(smileyStr);
						}
					}
				}

				return outStr.toString();
			} catch (Exception ex) {
			}

		}
		return exStr;
	}

	/**
	 * 将本地的emoji表情转换为服务器格式
	 * 
	 * @param srcStr
	 * @return
	 */
	public String getEmojiToSend(String srcStr) {

		// Replaces each type-0 marker that holds a number with the emoji's UTF-8 text when
		// valueToEmoji yields one, and leaves every other marker as it is.
		if (!TextUtils.isEmpty(srcStr)) {
			String IMG_START_FLAG = Smiley.getStartString(0);
			String IMG_END_FLAG = Smiley.getEndString(0);
			// The content must be a decimal with no leading zero, or a single 0.
			Pattern EMOJI_PATTERN = Pattern.compile(IMG_START_FLAG
					+ "([1-9]\\d*|0)" + IMG_END_FLAG);
			String strEmoji;
			StringBuffer sbTemp = new StringBuffer();
			String strTemp = new String(srcStr);
			Matcher m = EMOJI_PATTERN.matcher(strTemp);
			try {
				// After each match the consumed prefix moves into sbTemp and a new matcher runs on
				// the rest, so m's offsets always refer to the current strTemp.
				while (m.find()) {
					strEmoji = valueToEmoji(strTemp.substring(m.start()
							+ IMG_START_FLAG.length(), m.end()
							- IMG_END_FLAG.length()));
					// An empty result keeps the marker: the prefix up to the match end is copied
					// as is.
					if (TextUtils.isEmpty(strEmoji)) {
						sbTemp.append(strTemp.substring(0, m.end()));
					} else {
						sbTemp.append(strTemp.substring(0, m.start()));
						sbTemp.append(strEmoji);
					}
					strTemp = strTemp.substring(m.end());
					m = EMOJI_PATTERN.matcher(strTemp);
				}
			} catch (IndexOutOfBoundsException ex) {
				return srcStr;
			}
			// Appends the text after the last match.
			sbTemp.append(strTemp);
			return sbTemp.toString();
		}
		return srcStr;
	}

	/**
	 * First converts NORMAL-marked emoji to the '&<img>id<img>&' form, then decodes type-0 markers
	 * into emoji text.
	 */
	public String getWeiboEmojiToSend(String srcStr) {
		String strTemp = convertWeiboEmojiToIMEmoji(srcStr);
		return getEmojiToSend(strTemp);
	}

	/**
	 * Returns empty for ids outside the emoji id range or without a smiley; otherwise utf8Code is
	 * read as hex bytes and decoded as UTF-8.
	 */
	private String valueToEmoji(String value) {
		String strEmoji = "";

		int id = getIdBySmileyStr(value);
		boolean isEmoji = getInstance().isEmoji(id);
		if (!isEmoji)
			return strEmoji;

		Smiley smiley = getSmiley(id);
		if (smiley != null) {
			String hexcode = smiley.utf8Code;
			try {
				strEmoji = new String(StringUtils.hexStringToBytes(hexcode),
						"utf-8");
			} catch (UnsupportedEncodingException e) {
				// 编码不支持时返回空串
			}
		}
		return strEmoji;
	}

	/**
	 * Affects every MyUrlSpan of this instance, including spans already set.
	 */
	public void setIsOpenSysBrowser(boolean isOpenSysBrowser) {
		this.mIsOpenSysBrowser = isOpenSysBrowser;
	}
	
    /**
     * 将MX格式的表情转换为IM格式表情
     * 
     * @param smileyText
     * @param fromType
     * @return
     */
    public String convertMXSmileyToIMSmiley(String smileyText, int fromType) {
        // Rewrites each fromType marker whose content resolves to a positive id into
        // '&<img>id<img>&', followed by the text after its end marker. Numeric content is accepted
        // without checking the catalogue, and unresolved markers are copied unchanged.
        if(!TextUtils.isEmpty(smileyText)) {
            String imgStart = Smiley.getStartString(fromType);
            String imgEnd = Smiley.getEndString(fromType);
            StringBuffer outStr = new StringBuffer();
            String tmp = seekEmoji(smileyText, fromType);
            // The backslash escapes the marker's first character for the regex, so a one-character
            // marker splits literally.
            String[] arr = tmp.split("\\" + imgStart);
            int len = arr.length;
            if(len <= 1) {
                return tmp;
            }
            outStr.append(arr[0]);
            for(int i = 1; i < len; i++) {
                String smileyStr = arr[i];
                int imgEndIndex = smileyStr.indexOf(imgEnd);
                if(imgEndIndex <= 0) {
                    // 无效的表情code
                    outStr.append(imgStart);
                    outStr.append(smileyStr);
                } else {
                    String id = smileyStr.substring(0, imgEndIndex);
                    int newid = getIdBySmileyStr(id);
                    // newid > 0 excludes NOT_FOUND (-2) as well as zero and negative parsed
                    // values.
                    if(newid > 0) {
                        outStr.append("&<img>");
                        outStr.append(newid);
                        outStr.append("<img>&");
                        outStr.append(smileyStr.substring(imgEndIndex + imgEnd.length()));
                    } else {
                        // 无效的id
                        outStr.append(imgStart);
                        outStr.append(smileyStr);
                    }
                }
            }

            return outStr.toString();
        }
        return smileyText;
    }
	
	/**
	 * Works like convertMXSmileyToIMSmiley with NORMAL markers, but converts only ids inside the
	 * emoji id range, so other smileys keep their original markers.
	 */
	public String convertWeiboEmojiToIMEmoji(String strFrom) {
        if(!TextUtils.isEmpty(strFrom)) {
            String imgStart = Smiley.getStartString(NORMAL);
            String imgEnd = Smiley.getEndString(NORMAL);
            StringBuffer outStr = new StringBuffer();
            String tmp = seekEmoji(strFrom, NORMAL);
            String[] arr = tmp.split("\\" + imgStart);
            int len = arr.length;
            if(len <= 1) {
                return tmp;
            }
            outStr.append(arr[0]);
            for(int i = 1; i < len; i++) {
                String smileyStr = arr[i];
                int imgEndIndex = smileyStr.indexOf(imgEnd);
                if(imgEndIndex <= 0) {
                    // 无效的表情code
                    outStr.append(imgStart);
                    outStr.append(smileyStr);
                } else {
                    String id = smileyStr.substring(0, imgEndIndex);
                    int newid = getIdBySmileyStr(id);
                    if(newid > 0 && isEmoji(newid)) {
                        outStr.append("&<img>");
                        outStr.append(newid);
                        outStr.append("<img>&");
                        outStr.append(smileyStr.substring(imgEndIndex + imgEnd.length()));
                    } else {
                        // 无效的id
                        outStr.append(imgStart);
                        outStr.append(smileyStr);
                    }
                }
            }

            return outStr.toString();
        }
        return strFrom;
    }
	
	/**
	 * Reloads mHistoryList from the history DAO, which getSmileyList(HISTORY) needs before it
	 * returns anything.
	 */
	public void refreshHistorySmiley() {
		initHistorySmiley();
	}

}
