package com.nd.cosbox.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nd.cosbox.widget.smiley.Smiley;
import com.nd.cosbox.widget.smiley.SmileyView;
import com.nd.cosbox.widget.smiley.Smileyhelper;

/**
 * 软键盘与表情面板
 */
public class InputMethodUtils {

    public static void showSoftInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, View view) {
        collapseSoftInputMethod(context, view.getWindowToken());
    }

    public static void collapseSoftInputMethod(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Binds the smiley panel to the editor and shows only the normal smileys, without the
     * history, emoji and cos pages, the same set up the team post screen makes by hand.
     */
    public static void initSmileyView(SmileyView smileyView, EditText editText) {
        smileyView.setParam(editText, Smiley.TYPE_WEIBO);
        smileyView.hideCatagory(Smileyhelper.COS);
        smileyView.hideCatagory(Smileyhelper.HISTORY);
        smileyView.hideCatagory(Smileyhelper.EMOJI);
        smileyView.setShow(false);
        smileyView.setIsShowSmileyFunc(false);
        smileyView.showSelection(Smileyhelper.NORMAL);
    }
}
