/*
 * Stand-in for RichText's image callback (com.zzhoujay.richtext.callback.OnImageClickListener),
 * written from the app's calls: told all image addresses of the text and which one was tapped.
 */
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}
