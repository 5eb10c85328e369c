/*
 * ImageSpan for smileys that passes the drawable, source text and vertical alignment straight to
 * ImageSpan.
 */
package com.nd.cosbox.widget.smiley;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class SmileyImageSpan extends ImageSpan {

	public SmileyImageSpan(Drawable d, String source, int verticalAlignment) {
		super(d, source, verticalAlignment);
	}

}
