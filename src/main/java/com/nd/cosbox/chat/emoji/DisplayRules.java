/*
 * Helpers for the emoji input box. backspace sends a delete key press to the EditText, so the
 * view's own key handling does the deleting.
 */
package com.nd.cosbox.chat.emoji;

import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Editing rules of the emoji panel.
 */
public class DisplayRules {

    /**
     * Deletes what stands before the cursor as the delete key does, so an emoji goes whole.
     */
    public static void backspace(EditText editText) {
        // Both events are sent, down then up, so the EditText sees a complete key press rather
        // than a key left held down.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
