/*
 * Wraps a Dialog in dialog_style that shows a title line and a confirm button. The constructor
 * builds the view, so setTitle works before or after show(). A tap on confirm calls
 * CosApp.tofeedBackInterface.toFeedBack with the tapped view, and then the dialog is dismissed.
 */
package com.nd.cosbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;

public class HonorDialog implements View.OnClickListener {

    private Context mContext;

    private Dialog mDialog;

    private TextView tvConfirm;

    private TextView tvContent;

    public HonorDialog(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_honor, null);

        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvContent = (TextView) view.findViewById(R.id.tv_confirm_title);
        mDialog.setContentView(view);
        tvConfirm.setOnClickListener(this);
    }

    public void show() {
        mDialog.show();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_confirm:
                CosApp.tofeedBackInterface.toFeedBack(view);
                break;
        }
        // Dismisses after any click this listener receives; tv_confirm is the only view it is
        // registered on.
        mDialog.dismiss();
    }

    /**
     * Sets the text of the tv_confirm_title view.
     */
    public void setTitle(String title) {
        tvContent.setText(title);
    }

}
