/*
 * A TextView that consumes a touch only when it lands on a link, so taps on plain text fall
 * through to the parent. The nested movement method finds the ClickableSpan under the finger,
 * clicks it on release and flags the view through mLinkHit. The view's onTouchEvent clears that
 * flag, delegates, and then returns the flag. This link-only answer applies only while
 * LocalLinkMovementMethod is the installed movement method.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 带链接的TextView：只有点中链接时才消费触摸，点在普通文字上时事件交给父控件（如列表行的点击）。
 */
public class ProTextView extends TextView {

	/**
	 * Set by LocalLinkMovementMethod when the touch hit a link.
	 */
	boolean mLinkHit;

	public ProTextView(Context context) {
		super(context);
	}

	public ProTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Cleared first so that a flag left by an earlier event cannot make this one count as a
		// link hit.
		mLinkHit = false;
		boolean handled = super.onTouchEvent(event);
		// Without the local movement method the plain TextView answer stands.
		if (!(getMovementMethod() instanceof LocalLinkMovementMethod)) {
			return handled;
		}
		return mLinkHit;
	}

	/**
	 * 只处理链接的点击，其余触摸不选中、不消费。
	 */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {

		private static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
				return false;
			}
			// Takes off the padding and adds the scroll so the point is in layout coordinates,
			// which is what getLineForVertical and getOffsetForHorizontal expect.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			if (layout == null) {
				return false;
			}
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
			if (links.length == 0) {
				Selection.removeSelection(buffer);
				return false;
			}
			// A press highlights the link by selecting its span, and a release fires its click.
			if (action == MotionEvent.ACTION_UP) {
				links[0].onClick(widget);
			} else {
				Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
			}
			if (widget instanceof ProTextView) {
				((ProTextView) widget).mLinkHit = true;
			}
			return true;
		}
	}
}
