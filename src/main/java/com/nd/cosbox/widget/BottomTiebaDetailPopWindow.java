/*
 * Shows a bottom popup for a post with delete and reply options. The two constructor flags decide
 * which options appear, and each visible option reports to the OnChooseListener. Tapping an option
 * dismisses the popup first and then calls the listener, so the listener's work happens after the
 * popup is gone. The listener is stored before initView, because the click handlers read it.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.utils.CommonUtils;

public class BottomTiebaDetailPopWindow extends PopupWindow {

    private final Activity mActivity;
    public OnChooseListener mChooseListener;

    @SuppressLint("InflateParams")
    public BottomTiebaDetailPopWindow(Activity context, OnChooseListener choose, boolean isHide, boolean isRepeat) {
        super(context);
        mActivity = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_tieba_bottom_detail, null);
        setContentView(view);
        // Must be set before initView; the click handlers read this field and do not check it for
        // null.
        mChooseListener = choose;
        initView(isHide,isRepeat);
        setAnimationStyle(R.style.popup_animation);

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

    }

    /**
     * 初始化视图
     * @param isHide true 隐藏删除选项
     * @param isRepeat true 隐藏回复选项
     */
    private void initView(boolean isHide,boolean isRepeat) {
        View view = getContentView();
         TextView deletetv = (TextView) view.findViewById(R.id.delete);
        TextView repeatTv = (TextView) view.findViewById(R.id.repeat);

        if (isHide) {
            deletetv.setVisibility(View.GONE);
        } else {
            // The delete view is made visible explicitly. The reply view below is not, so when
            // shown it keeps whatever visibility the layout gives it.
            deletetv.setVisibility(View.VISIBLE);
            deletetv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss comes before the callback, so anything the listener opens is not
                    // placed under this popup.
                    onCancel();
                    mChooseListener.onDelete();
                }
            });
        }
        if (isRepeat) {
            // A hidden option never gets a click listener.
            repeatTv.setVisibility(View.GONE);
        } else {
            repeatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancel();
                    mChooseListener.onRepeat();
                }
            });
        }
    }

    public void onCancel() {
        dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The parent view's Context is cast to Activity. The keyboard is hidden before the popup
        // is shown.
        CommonUtils.hideSoftInput((Activity)parent.getContext());
        super.showAtLocation(parent, gravity, x, y);
    }

    public interface OnChooseListener {
       void onDelete();
       void onRepeat();
    }
}
