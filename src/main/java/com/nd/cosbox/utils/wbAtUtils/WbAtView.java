/*
 * Converts between typed "@name" text and mention tags of the form "[cosat=uid]@name" followed by
 * the WbRegexUtils end marker. It shows those tags in an EditText as bitmap image spans laid over
 * the tag text. The constructor attaches a WbAtTextWatcher and a MyPasteListener that share one
 * listener instance, so tags that arrive by paste get spans after the edit. getAtName builds tags
 * from a candidate list, getOnlyAtContent turns tags back into "@name", insertAtName and
 * setSpanAtName draw the spans, and onDestroy recycles their bitmaps.
 */
package com.nd.cosbox.utils.wbAtUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.utils.MyPasteListener;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.utils.WbRegexUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class WbAtView
{
	private WbAtTextWatcher mWbAtTextWatcher;
	private MyPasteListener mPasteListener;
	private EditText mEditText;

	public WbAtView(Context context, EditText editText) {
		mEditText = editText;
		mWbAtTextWatcher = new WbAtTextWatcher(context, mEditText);
		mPasteListener = new MyPasteListener(context);
		mPasteListener.setType(1);
		mWbAtTextWatcher.setPasteListener(mPasteListener);
		// The input filter and the watcher use the same MyPasteListener, and the watcher reads its
		// paste flag and selection after each change.
		mEditText.addTextChangedListener(mWbAtTextWatcher);
		InputFilter[] curfilters = mEditText.getFilters();
		if(curfilters != null) {
			// The paste listener is added to the filter list. It is placed first so it
			// sees input before the existing filters.
			InputFilter[] newfilters = new InputFilter[1 + curfilters.length];
			newfilters[0] = mPasteListener;
			System.arraycopy(curfilters, 0, newfilters, 1, curfilters.length);
			mEditText.setFilters(newfilters);
		}
	}

	public static String getMTagString(String name, long fid) {
		StringBuilder strMTag = new StringBuilder();
		strMTag.append(String.format("[cosat=%d]@", fid)).append(name).append(WbRegexUtils.M_TAG_STRING_END_FORINDEX);
		return strMTag.toString();
	}

	/**
	 *	得到M标签的名字
	 *@param strMTag
	 *@return
	 */
	public static String getAtString(String strMTag){
		// Returns the text from the first '@' up to the marker, with the '@' kept, so the tag
		// above yields "@a". If either one is missing, or the marker comes before the '@',
		// substring throws and the result is "".
		int atStart = strMTag.indexOf("@");
		int atEnd = strMTag.indexOf(WbRegexUtils.M_TAG_STRING_END_FORINDEX);
		String s = "";
		try {
			s = strMTag.substring(atStart, atEnd);
		} catch (StringIndexOutOfBoundsException e){
			Log.e("WbAtView", "getAtString index out of bounds");
			e.printStackTrace();
		}
		return s;
	}


	/**
	 *	把M标签转化成文字
	 *@param content
	 *@return
	 */
	public static String getOnlyAtContent(String content){
		String result = "";
		if(TextUtils.isEmpty(content)){
			return result;
		}
		// lastEnd is where the previous tag ended, so the plain text between tags is copied
		// unchanged.
		int lastEnd = 0;
		Matcher mcMTag = WbRegexUtils.AT_M_TAG_PATTERN.matcher(content);
		StringBuffer replace = new StringBuffer();
		while(mcMTag.find()){
			int begin = mcMTag.start();
			int end = mcMTag.end();
			if(begin != lastEnd){
				replace.append(content.substring(lastEnd, begin));
			}
			replace.append(getAtString(mcMTag.group()));
			lastEnd = end;
		}
		// A lastEnd of 0 means no tag was found, so the whole input is copied; otherwise only the
		// tail after the last tag is added.
		if(lastEnd == 0){
			replace.append(content);
		}else if(lastEnd != content.length()){
			replace.append(content.substring(lastEnd, content.length()));
		}
		return replace.toString();
	}

	/**
	 *	插入M标签
	 *@param context
	 *@param color	M标签颜色
	 *@param strMTag
	 *@param editText
	 */
	public static void insertAtName(Context context, int color, String strMTag, EditText editText) {
		if (TextUtils.isEmpty(strMTag))
			return;

			int textSize = (int) editText.getTextSize();
			String strAt = getOnlyAtContent(strMTag);
			if (TextUtils.isEmpty(strAt))
				return;

			// The full tag text stays in the Editable as the span's source, and the image, drawn
			// from the plain "@name" form, covers it.
			SpannableString spanAtName = new SpannableString(strMTag);
			AtImageSpan isAtName = new AtImageSpan(drawMTagBitmapDrawable(textSize, color, strAt), strMTag, DynamicDrawableSpan.ALIGN_BOTTOM);
			spanAtName.setSpan(isAtName, 0, spanAtName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			editText.getText().insert(editText.getSelectionStart(), spanAtName);
			editText.requestFocus();

	}

	/**
	 * Each call rescans the whole text and adds a new span over every tag match, drawn through a
	 * TextView in the color_blue_c36 resource.
	 */
	public static void setSpanAtName(Context context, Editable editAble, int textSize) {
		Matcher mcMTag = WbRegexUtils.AT_M_TAG_PATTERN.matcher(editAble
				.toString());
		while (mcMTag.find()) {
			String strMTag = mcMTag.group();
			AtImageSpan isAtName = new AtImageSpan(drawMTagBitmapDrawable(
					context, textSize, getAtString(strMTag)), strMTag,
					DynamicDrawableSpan.ALIGN_BOTTOM);

			editAble.setSpan(isAtName, mcMTag.start(), mcMTag.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 *	把文字中的@名字转换成M标签
	 *@param result
	 *@param atList
	 *@param uids
	 *@return
	 */
	public static String getAtName(String result, ArrayList<WbAtInfo> atList, ArrayList<WbAtInfo> uids) {
		String content = "";
		if (!StringUtils.isEmpty(result)) {
			// Words are joined again with the spaces between them. Every part after an '@' of a
			// word is looked up, so "hi@a@b" adds "hi" and then handles "a" and "b".
			String[] str = result.split(" ", -1);
			StringBuffer buffer = new StringBuffer();
			// 现对整段文字里面的输入进行分割
			if (str != null && str.length > 0) {
				for (int i = 0; i < str.length; i++) {
					String curStr = str[i];
					if (i > 0) {
						buffer.append(" ");
					}
					// A limit of -1 keeps trailing empty parts, so "x@" splits to ["x", ""] and
					// addUid appends a bare "@" back.
					String[] other = curStr.split("@", -1);
					if (other != null && other.length > 0) {
						// For a word that starts with '@', other[0] is empty, so only the later
						// parts are looked up; for example, "@a" gives ["", "a"].
						if (curStr.startsWith("@")) {
							for (int j = 1; j < other.length; j++) {
								addUid(other[j], buffer, atList, uids);
							}
						} else {
							buffer.append(other[0]);
							for (int j = 1; j < other.length; j++) {
								addUid(other[j], buffer, atList, uids);
							}
						}
					}
				}
				content = buffer.toString();
			}
		}
		return content;
	}

	/**
	 * Scans the whole list. Every entry whose name equals the trimmed part and whose uid is
	 * nonzero is added to uids, and the last such entry sets the uid. The untrimmed part is what
	 * goes into the tag.
	 */
	private static void addUid(String name, StringBuffer buffer, ArrayList<WbAtInfo> atList, ArrayList<WbAtInfo> uids) {
		long uid = 0;
		String endResult = name;
		for (WbAtInfo wbAtInfo : atList) {
			if (wbAtInfo.name.equals(endResult.trim())) {
				if (wbAtInfo.uid != 0) {
					uid = wbAtInfo.uid;
					uids.add(wbAtInfo);
				}
			}
		}
		if (uid != 0) {
			buffer.append(getMTagString(endResult, uid));
		} else {
			// 不成功就加回@前缀
			buffer.append("@" + endResult);
		}
	}


	/**
	 * 去除uids中相同的值
	 * @param uids
	 * @return
	 */
	public static ArrayList<WbAtInfo> removeRepeat(ArrayList<WbAtInfo> uids) {
		// Keeps the first entry for each uid and changes the given list in place. The inner loop
		// walks backward, so a removal never shifts an entry it has not yet checked. Example: uids
		// 5, 3, 5 become 5, 3.
		for (int i = 0; i < uids.size(); i++) {
			for (int j = uids.size() - 1; j > i; j--) {
				if (uids.get(i).uid == uids.get(j).uid) {
					uids.remove(j);
				}
			}
		}

		return uids;
	}

	private static BitmapDrawable drawMTagBitmapDrawable(Context context, int textSize, String text) {
		return drawMTagBitmapDrawable(context, textSize, context.getResources().getColor(R.color.color_blue_c36), text);
	}

	private static BitmapDrawable drawMTagBitmapDrawable(Context context, int textSize,
														int textColor, String text) {
		// TextView text size is set in pixels to match getTextSize, which returns pixels; the cast
		// needs TiebaUtils to return a BitmapDrawable.
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv.setTextColor(textColor);
		tv.setText(text);

		return (BitmapDrawable) TiebaUtils.getImageSpanDrawble(context, tv);
	}

	private static BitmapDrawable drawMTagBitmapDrawable(int textSize, int color, String text) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setTextSize(textSize);
		paint.setColor(color);

		Rect textBounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), textBounds);

		// Example: text bounds of 40 by 20 give a 44 by 30 bitmap, with the text baseline drawn at
		// y = 20.
		Bitmap bitmap = Bitmap.createBitmap(textBounds.width() + 4,
				textBounds.height() + 10, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawText(text, 0, textBounds.height(), paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		BitmapDrawable bdSpan = new BitmapDrawable(bitmap);
		// Bounds match the bitmap, so the span measures and draws the image at full size.
		bdSpan.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return bdSpan;
	}

	/**
	 *	防止内存泄漏，释放bitmap
	 *@param editText
	 */
	public static void onDestroy(EditText editText) {
		if(TextUtils.isEmpty(editText.getText())) {
			return;
		}
		// After this loop, the spans' bitmaps are recycled and can no longer be drawn, so it
		// belongs at the end of the text's use.
		AtImageSpan[] mImageSpan = editText.getEditableText().getSpans(0, editText.getText().length(), AtImageSpan.class);
		if(mImageSpan == null || mImageSpan.length == 0) {
			return;
		}
		for(AtImageSpan span : mImageSpan) {
			if(span.getDrawable() instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable)span.getDrawable()).getBitmap();
				if(bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}
}
