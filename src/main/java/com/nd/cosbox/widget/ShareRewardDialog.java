/*
 * Wraps a Dialog built from dialog_duel_tip whose confirm button opens a web page. setTitle
 * supplies both the message text and the URL, so it has to be called before confirm is tapped;
 * confirm dismisses and then opens the URL through CommonUtils.startWebView, while cancel or a
 * touch outside only dismisses.
 */
package com.nd.cosbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.utils.CommonUtils;

public class ShareRewardDialog implements View.OnClickListener {

    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView tvContent;
    private Dialog mDialog;
    private Context mContext;

    private String url;

    public ShareRewardDialog(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_duel_tip, null);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // The constructor runs init before any setTitle, so title is still null here and the
        // message shows empty until setTitle replaces it.
        tvContent.setText(title);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // The confirm label is set in code, overriding whatever the shared layout provides.
        tvConfirm.setText("去抽奖");
    }


    private String title;

    public void show() {
        mDialog.show();
    }


    @Override
    public void onClick(View v) {
        // Dismisses on either button, before the confirm action runs.
        dismiss();
        if (v.getId() == R.id.tv_confirm) {
            CommonUtils.startWebView(mContext, url, "");
        }
    }


    public void dismiss() {
        mDialog.dismiss();
    }

    public void setTitle(String title, String url) {
        this.title = title;
        this.url = url;
        tvContent.setText(title);
    }

}
