/*
 * Adjusts the caret positions an EditText reports so that a caret next to an emoticon ImageSpan is
 * treated as covering the whole emoticon source text. getSelectionStart stores its result in
 * mSelectionStar, and getSelectionEnd works from that stored value, so the end is only adjusted
 * correctly when the start was read first.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.EditText;

/**
 * 自定义EditText 可以获取光标位置
 */
public class SpenEditText extends EditText {
    // 记录光标的位置
    private int mSelectionStar = 0;

    public SpenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @ViewDebug.ExportedProperty(category = "text")
    @Override
    public int getSelectionStart() {
        // Returns -1 when the text is not Spanned, without updating mSelectionStar.
        CharSequence text = getText();
        if (!(text instanceof Spanned)) {
            return -1;
        }
        mSelectionStar = ((Spanned) text)
                .getSpanStart(Selection.SELECTION_START);
        // Only a caret one character before the end is moved. Example: in a 9-character text
        // ending with a 7-character source, a start of 8 matches, lastIndexOf finds the source at
        // 2, and 7 + 2 = 9 equals the length, so the start becomes 2.
        if ((mSelectionStar + 1) == text.length()) {
            ImageSpan[] spans = getEditableText()
                    .getSpans(mSelectionStar, text.length(), ImageSpan.class);
            if (spans != null && spans.length > 0) {
                // Uses the last span the query returns, and lastIndexOf finds the last occurrence
                // of its source text.
                ImageSpan imageSpan = spans[spans.length - 1];
                String source = imageSpan.getSource();
                int imageEnd = text.toString().lastIndexOf(source);
                if (imageEnd != -1) {
                    // Moves the start only when that source ends exactly at the end of the text.
                    if ((source.length() + imageEnd) == text.length()) {
                        mSelectionStar = imageEnd;
                    }
                }
            }
        }
        return mSelectionStar;
    }

    @ViewDebug.ExportedProperty(category = "text")
    @Override
    public int getSelectionEnd() {
        CharSequence text = getText();
        if (!(text instanceof Spanned)) {
            return -1;
        }
        int end = ((Spanned) text).getSpanEnd(Selection.SELECTION_END);

        // 查光标的位置是否在一个表情span上面
        ImageSpan[] spans = getEditableText()
                .getSpans(mSelectionStar, text.length(),
                        ImageSpan.class);
        // Returns the plain end unless some ImageSpan lies from mSelectionStar onward and the end
        // is exactly one past the stored start.
        if ((spans == null || spans.length <= 0)
                || mSelectionStar != (end - 1)) {
            return end;
        }

        // The first span whose source text matches the characters starting at mSelectionStar sets
        // the end. Example: start 2, end 3 and a 7-character key found at 2 give an end of 9. A
        // key running past the text length stops the whole loop.
        for (ImageSpan span : spans) {
            String key = span.getSource();
            int nIdx = mSelectionStar + key.length();
            if (nIdx > text.length()) {
                break;
            }
            // 检查一下是不是表情
            if (!TextUtils.isEmpty(key)) {
                String checkKey = text.subSequence(mSelectionStar, nIdx)
                        .toString();
                if (key.equals(checkKey)) {
                    end = mSelectionStar + key.length();
                    break;
                }
            }
        }
        return end;
    }

}
