/*
 * Helpers that limit the length of EditText input. minLen and maxLen both cut the text down to the
 * given length and show the no_more_word toast when it was longer. Both read the context field for
 * the toast, and maxLen only shows the toast when that field is set.
 */
package com.nd.cosbox.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;

/**
  * @ClassName: EditUtils
  * @Description: 输入框控制
 */
public class EditUtils {
	public static void EditorLengthWatcher(Context context, EditText mTitleEdittext){
	}
	
	EditText mTitleEdittext;
	Context context;
	class TextWatche implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	/**
	 * @Title: minLen 输入框超过长度时截断并提示
	 * @param editort
	 * @param length int
	 */
	void minLen(EditText editort, int length){
		// Example: with length 5, "abcdefg" becomes "abcde". setText fires any attached
		// TextWatcher again.
		if(editort.getText().length()>length){
			editort.setText(editort.getText().
					subSequence(0, length));
			CommonUI.toastMessage(context, R.string.no_more_word);
		}
	}

	
	/**
	 * @Title: maxLen 输入框最大长度,超过长度提示
	 * @param editort
	 * @param length int
	 */
	void maxLen(EditText editort, int length){
		if(editort.getText().length()>length){
			editort.setText(editort.getText().
					subSequence(0, length));
			if(context!=null)
			   CommonUI.toastMessage(context, R.string.no_more_word);
		}
	}
}
