/*
 * Stand-in for Emojicon's EmojiconTextView (com.rockerhieu.emojicon.EmojiconTextView), written
 * from the app's call: a TextView; the emoji in its text are drawn by the platform's font.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        // Emojicon's emojiconSize attribute is not read from attrs here.
        super(context, attrs);
    }
}
