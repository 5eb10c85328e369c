/*
 * Shows a non-cancellable confirm/cancel dialog whose message depends on whether a current address
 * is known, and reports a confirm through CallBack. The constructor stores the address and
 * callback, then init builds the views once, picks one of two message strings and sets backRefresh
 * from the address. onClick closes the dialog first. It calls refresh(true) only when the confirm
 * view was tapped, a callback exists and backRefresh is true.
 */
package com.nd.cosbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.utils.StringUtils;

public class MapMarkerMoveDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;

    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvContent;

    private CallBack back;

    private String curAddress;
    /**
     * True only when curAddress is non-empty, so an empty or null address never triggers the
     * confirm callback.
     */
    private boolean backRefresh;

    public MapMarkerMoveDialog(Context context, String curAddress, CallBack back) {
        mContext = context;
        this.back = back;
        this.curAddress = curAddress;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_marker_move, null);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        if (StringUtils.isEmpty(curAddress)) {
            tvContent.setText(mContext.getResources().getString(R.string.appoint_war_marker_dialog_move_no, curAddress));
            backRefresh = false;
        } else {
            tvContent.setText(mContext.getResources().getString(R.string.appoint_war_marker_dialog_move, curAddress));
            backRefresh = true;
        }
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public void show() {
        mDialog.show();
    }


    @Override
    public void onClick(View view) {
        // Runs for both buttons before the id check, so cancel only closes the dialog.
        dismiss();
        int id = view.getId();
        if (id == R.id.tv_confirm) {
            if (this.back != null && backRefresh) {
                back.refresh(true);
            }
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public interface CallBack {
        void refresh(boolean isRefresh);
    }
}
