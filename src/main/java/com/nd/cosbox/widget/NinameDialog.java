/*
 * Non-cancellable prompt with confirm and cancel views. Every time it is dismissed, it records the
 * value 1 for the current user through AlterNinameService and notifies the caller. onClick
 * dismisses first, which fires the dismiss listener. On confirm it then waits 150 ms before
 * opening UserNameUpdateActivity.
 */
package com.nd.cosbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.UserNameUpdateActivity;
import com.nd.cosbox.chat.database.service.AlterNinameService;

public class NinameDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private TextView tvCancel;
    private TextView tvConfirm;
    private CallBack back;
    private AlterNinameService service;

    public NinameDialog(Context context, CallBack back) {
        mContext = context;
        this.back = back;
        this.service = new AlterNinameService(context);
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_niname, null);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                // Runs on every dismissal, whether by either button or a direct dismiss() call, so
                // cancel and confirm both store the same value under the user's uid.
                // CosApp.getmTiebaUser() must return a user here.
                service.save(CosApp.getmTiebaUser().getUid(), 1);
                if (back != null) {
                    back.isDismiss(true);
                }
            }
        });
    }

    public void show() {
        mDialog.show();
    }


    @Override
    public void onClick(View view) {
        dismiss();
        int id = view.getId();
        if (id == R.id.tv_confirm) {
            // The Handler is bound to the calling thread's looper, and the activity starts 150 ms
            // after the dialog was dismissed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, UserNameUpdateActivity.class);
                    mContext.startActivity(intent);
                }
            }, 150);
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public interface CallBack {
        void isDismiss(boolean isDismiss);
    }
}
