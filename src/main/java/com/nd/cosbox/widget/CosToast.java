/*
 * Builds toasts that show text in the app's own cos_toast layout, centered vertically, in place of
 * the platform's default view. The two static factories differ only in whether the text comes as a
 * CharSequence or as a string resource id, and both return a Toast that the caller must still
 * show.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.cosbox.R;

public class CosToast extends Toast {

    public CosToast(Context context) {
        super(context);
    }
    /**
     * The layout is inflated with a null parent, so the root's XML layout params are not applied.
     * The caller picks the duration, for example Toast.LENGTH_SHORT.
     */
    public static Toast makeCosText(Context context, CharSequence text, int duration) {
        // Setup the toast
        Toast result = new Toast(context);
        LayoutInflater inflate =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflate.inflate(R.layout.cos_toast,null);
        TextView toast_text = (TextView)layoutView.findViewById(R.id.text0);
        toast_text.setText(text);
        result.setView(layoutView);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(duration);

        return result;
    }

    public static Toast makeCosText(Context context,int resText, int duration) {
        // Setup the toast
        Toast result = new Toast(context);
        LayoutInflater inflate =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflate.inflate(R.layout.cos_toast,null);
        TextView toast_text = (TextView)layoutView.findViewById(R.id.text0);
        // resText is resolved through the context before it is set, so an id with no matching
        // string throws here.
        toast_text.setText(context.getString(resText));
        result.setView(layoutView);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(duration);

        return result;
    }
}
