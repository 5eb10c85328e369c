/*
 * Input filter that treats inserted text equal to the whole clipboard as a paste. For a paste it
 * converts smiley codes, trims the text to a length limit, and records the cursor position that
 * callers read from getSelection. filterCat turns a lone wrapped cat-smiley code into a listener
 * callback instead of text. mIsDoPaste stays true after a paste until the caller calls
 * setIsDoPaste(false); until then, detection is skipped.
 */
package com.nd.cosbox.utils;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.Spanned;

import com.nd.cosbox.widget.smiley.SmileyValueArray;
import com.nd.cosbox.widget.smiley.Smileyhelper;

public class MyPasteListener implements InputFilter {

	private onPasteCatSmileyListener mPasteCatSmileyListener;

	private ClipboardManager mClipboardManager;
	private boolean mIsDoPaste = false;
	private int mSelection;
	private boolean mHasDone = false;
	private int mMaxLength = 0;
	private int mType;

	public MyPasteListener(Context context) {
		mClipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public void setOnPasteCatSmileyListener(
			onPasteCatSmileyListener pasteCatSmileyListener) {
		mPasteCatSmileyListener = pasteCatSmileyListener;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence temp = source;
		if (mClipboardManager.getText() != null && !mIsDoPaste) {
			// mHasDone skips clipboard detection for exactly one call and is then cleared.
			if (mHasDone) {
				mHasDone = false;
				temp = filterCat(source);
				return temp;
			}
			String strClipboard = mClipboardManager.getText().toString();
			// 是否为粘贴
			if (source.toString().equals(strClipboard)) {
				// mSelection becomes the cursor after the converted text, so 4 characters inserted
				// at offset 3 give 7.
				mIsDoPaste = true;
				temp = cutSmileyCharSequenceInFilter(dest.length(), source);
				mSelection = dstart + temp.length();
				return filterCat(temp);
			}
			mSelection = dstart + source.length();
			// Returning null keeps typed input unchanged; the cat check is not applied on this
			// path.
			return null;
		} else {
			if (mClipboardManager.getText() == null) {
				mSelection = dstart + source.length();
			}
		}
		temp = filterCat(source);
		return temp;
	}

	private CharSequence filterCat(CharSequence source) {
		CharSequence temp = source;
		if (mPasteCatSmileyListener != null) {
			String str = source.toString();
			// Text such as "&<img>5<img>&" is stripped to 5. If 5 lies between the first and last
			// CAT_ID entries, the listener receives it and nothing is inserted. Non-numeric
			// content leaves the text as it was.
			if (str.startsWith("&<img>")
					&& str.endsWith("<img>&")) {
				String replace_str = str.replace(
						"&<img>", "").replace(
						"<img>&", "");
				try {
					int cat_id = Integer.valueOf(replace_str);
					int start = SmileyValueArray.CAT_ID[0];
					int end = SmileyValueArray.CAT_ID[SmileyValueArray.CAT_ID.length - 1];
					if (cat_id >= start && cat_id <= end) {
						mPasteCatSmileyListener.onPasteCatSmiley(cat_id);
						temp = "";
					}
				} catch (Exception e) {
				}
			}
		}
		return temp;
	}

	public void setIsDoPaste(boolean paste) {
		mIsDoPaste = paste;
	}

	public void setSelection(int selection) {
		mSelection = selection;
	}

	public boolean getIsDoPaste() {
		return mIsDoPaste;
	}

	public int getSelection() {
		return mSelection;
	}

	public void setHasDone(boolean flag) {
		mHasDone = flag;
	}

	public boolean getHasDone() {
		return mHasDone;
	}

	public void setMaxLength(int length) {
		mMaxLength = length;
	}

	public void setType(int type) {
		mType = type;
	}

	/**
	 * 转换粘贴内容中的表情，并在超出最大长度时从尾部逐个删除表情或字符
	 */
	private CharSequence cutSmileyCharSequenceInFilter(int destlength,
			CharSequence source) {
		CharSequence sourceSequence = source;
		StringBuffer buffer;
		int selection;
		if (mClipboardManager.getText() != null) {
			String strClipboard = mClipboardManager.getText().toString();
			if (source.toString().equals(strClipboard.toString())) {
				String temp;
				// Type 1 renders codes with showSmileyByTip; every other type converts them with
				// convertMXSmileyToIMSmiley.
				if (mType == 1)
					temp = Smileyhelper.getInstance().showSmileyByTip(
							strClipboard.toString(), 0);
				else {
					temp = Smileyhelper.getInstance()
							.convertMXSmileyToIMSmiley(strClipboard.toString(),
									1);
				}
				buffer = new StringBuffer(temp);
				if (buffer != null)
					while ((mMaxLength > 0)
							&& (mMaxLength < buffer.length() + destlength)) {
						selection = Smileyhelper.getInstance()
								.delSmileyFromString(buffer.toString(),
										buffer.length(), mType);

						int length = buffer.length();

						if (length == 0) {
							break;
						}
						// When delSmileyFromString returns -1, only the last character is removed;
						// otherwise everything from the returned index to the end is removed.
						if (selection == -1) {
							selection = length - 1;
						}
						buffer.delete(selection, buffer.length());
					}
				sourceSequence = buffer.toString();
			}
		}
		return sourceSequence;
	}

	public interface onPasteCatSmileyListener {
		public void onPasteCatSmiley(int index);
	}
}
