/*
 * A plain FrameLayout subclass that adds only a Context-only constructor.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class VideoPlayerLayout extends FrameLayout {

	public VideoPlayerLayout(Context context) {
		super(context);
	}

}
