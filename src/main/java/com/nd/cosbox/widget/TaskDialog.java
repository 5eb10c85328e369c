/*
 * Shows a confirm/cancel dialog with a given message whose confirm action depends on type. Both
 * buttons dismiss first; on confirm, type 0 opens SetAreaActivity and any other type calls
 * CallBack.refresh when a callback was given. Cancel or a touch outside only dismisses.
 */
package com.nd.cosbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.SetAreaActivity;

public class TaskDialog implements View.OnClickListener {

    private TextView tvConfirm;
    private TextView tvCancel;
    private TextView tvContent;
    private Dialog mDialog;
    private Context mContext;
    private CallBack back;
    private int type; // 0区域
    private String title;

    /**
     * Leaves back null, so with a nonzero type confirm only dismisses.
     */
    public TaskDialog(Context context, String title, int type) {
        this.mContext = context;
        this.title = title;
        this.type = type;
        init();
    }

    public TaskDialog(Context context, String title, int type, CallBack back) {
        this.mContext = context;
        this.title = title;
        this.type = type;
        this.back = back;
        init();
    }

    /**
     * Uses the same dialog_duel_tip layout as ShareRewardDialog but keeps the layout's button
     * labels; the message is fixed at construction.
     */
    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_duel_tip, null);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvContent.setText(title);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public void show() {
        mDialog.show();
    }


    @Override
    public void onClick(View v) {
        // Dismisses on either button, before the confirm action runs.
        dismiss();
        if (v.getId() == R.id.tv_confirm) {
            if (type == 0) {
                Intent intent = new Intent(mContext, SetAreaActivity.class);
                mContext.startActivity(intent);
            } else if (back != null) {
                back.refresh();
            }

        }
    }


    public void dismiss() {
        mDialog.dismiss();
    }


    /**
     * Lets the caller react to a confirm when type is not 0.
     */
    public interface CallBack {
        void refresh();
    }

}
