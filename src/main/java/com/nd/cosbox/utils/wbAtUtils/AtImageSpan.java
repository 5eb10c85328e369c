/*
 * Gives mention-tag image spans their own class, which lets WbAtView find them with getSpans.
 */
package com.nd.cosbox.utils.wbAtUtils;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class AtImageSpan extends ImageSpan {

	public AtImageSpan(Drawable b, String source, final int verticalAlignment) {
		super(b, source, verticalAlignment);
	}

}
