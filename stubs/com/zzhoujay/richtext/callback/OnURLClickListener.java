/*
 * Stand-in for RichText's link callback (com.zzhoujay.richtext.callback.OnURLClickListener),
 * written from the app's calls: told the tapped link; true means it was handled.
 */
package com.zzhoujay.richtext.callback;

public interface OnURLClickListener {
    boolean urlClicked(String url);
}
