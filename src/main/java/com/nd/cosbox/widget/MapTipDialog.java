/*
 * Non-cancellable dialog offering three choices (join a team, create a team, look) that reports
 * one boolean through CallBack.setCenter. Each of the three clicks dismisses the dialog before
 * notifying. The create-team view passes true and both other views pass false, so the caller
 * cannot tell join from look. isShowing exposes the dialog's current state to callers.
 */
package com.nd.cosbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;

public class MapTipDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;

    private TextView tvApplyJoin;
    private TextView tvCreate;
    private TextView tvLook;
    private CallBack back;

    public MapTipDialog(Context context, CallBack back) {
        mContext = context;
        this.back = back;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_map_tip, null);
        tvApplyJoin = (TextView) view.findViewById(R.id.tv_join_team);
        tvCreate = (TextView) view.findViewById(R.id.tv_create_team);
        tvLook = (TextView) view.findViewById(R.id.tv_look);

        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        tvApplyJoin.setOnClickListener(this);
        tvCreate.setOnClickListener(this);
        tvLook.setOnClickListener(this);
    }

    public void show() {
        mDialog.show();
    }


    @Override
    public void onClick(View view) {
        dismiss();
        int id = view.getId();
        if (id == R.id.tv_create_team) {
            if (this.back != null) {
                back.setCenter(true);
            }
        } else {
            if (this.back != null) {
                back.setCenter(false);
            }
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public interface CallBack {
        void setCenter(boolean isCreateTeam);
    }
}
