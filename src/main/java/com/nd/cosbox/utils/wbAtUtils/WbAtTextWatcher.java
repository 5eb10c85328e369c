/*
 * After each edit, when the paste listener reports a paste, the watcher covers every tag in the
 * text with image spans through WbAtView.setSpanAtName and then clears the flag. It then clamps
 * the listener's stored selection to the range 0 to the text length and moves the cursor there.
 * Until setPasteListener supplies a listener, afterTextChanged does nothing.
 */
package com.nd.cosbox.utils.wbAtUtils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.nd.cosbox.utils.MyPasteListener;

public class WbAtTextWatcher implements TextWatcher{
		private Context mContext;
		private EditText mEditText;
		private MyPasteListener mPasteListener;
		
		 public WbAtTextWatcher(Context context, EditText editText) {
			this.mContext = context;
			this.mEditText = editText;
		}
		 /**
		  * 设置粘贴监听器
		  * @param listener	粘贴监听器
		  */
		 public void setPasteListener(MyPasteListener listener) {
			this.mPasteListener = listener;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(mPasteListener != null) {
				if(mPasteListener.getIsDoPaste()) {
					WbAtView.setSpanAtName(mContext, s, (int)mEditText.getTextSize());
					mPasteListener.setIsDoPaste(false);
				}		
				// The stored position is clamped first because EditText.setSelection throws for an
				// index outside the text.
				int selection = mPasteListener.getSelection();
				if(selection < 0)
					mPasteListener.setSelection(0);
				else if(selection > s.length()) 
					mPasteListener.setSelection(s.length());
				mEditText.setSelection(mPasteListener.getSelection());
			}
		}
	}
