/*
 * Both methods set the text on the given view and return that same view, so calls can be chained.
 */
package com.nd.cosbox.chat;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Puts a chat text into a TextView with its links clickable.
 */
public class UrlUtils {

    /**
     * For text written as HTML, whose links are &lt;a href&gt; tags
     */
    public static TextView handleHtmlText(TextView textView, String content) {
        textView.setText(Html.fromHtml(content));
        // Without this movement method the parsed link spans are shown but do not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    /**
     * For plain text: the web addresses in it become links
     */
    public static TextView handleText(TextView textView, String content) {
        textView.setText(content);
        // Linkify sets a movement method itself when it adds links.
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        return textView;
    }
}
