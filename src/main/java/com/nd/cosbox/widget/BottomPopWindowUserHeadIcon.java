/*
 * Shows a bottom popup with camera, album and cancel choices for changing the user's head icon.
 * Each choice dismisses the popup. Camera and album first hand control to the ForwardOperation
 * callback that was passed in, so the owner decides how the photo is obtained. One Listened
 * instance serves all three views and tells them apart by reference.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.fragment.UpdatePersonalInfoFragment;
import com.nd.cosbox.utils.CommonUtils;

public class BottomPopWindowUserHeadIcon extends PopupWindow  {
    public TextView txt_camera;
    public TextView txt_album;
    public TextView txt_cancel;
    private final UpdatePersonalInfoFragment mActivity;
    int PHOTO_REQUEST_GALLERY = 1;
    int PHOTO_REQUEST_CAMERA = 2;
    /**
     * Read only when a choice is clicked, so assigning it after initView still works. It must be
     * non-null before camera or album is tapped.
     */
    public ForwardOperation forward;

    @SuppressLint("InflateParams")
    public BottomPopWindowUserHeadIcon(UpdatePersonalInfoFragment context, ForwardOperation forward) {
        super(context);
        mActivity = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_user_chg_icon, null);
        setContentView(view);

        initView();
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        setAnimationStyle(R.style.popup_animation);

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.forward = forward;

    }

    /**
     * Compares the clicked view with the stored TextViews by identity. A click from any other view
     * does nothing.
     */
    class Listened implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == txt_album) {
                // The callback runs before dismiss, so the owner can start its gallery or camera
                // flow while the popup is still attached.
                forward.doGallery();
                dismiss();
            } else if (v == txt_camera) {
                forward.doCamera();
                dismiss();
            } else if (txt_cancel == v) {
                dismiss();
            }
        }
    }

    private void initView() {
        View view = getContentView();
        txt_camera = (TextView) view.findViewById(R.id.user_chg_camera);
        txt_album = (TextView) view.findViewById(R.id.user_chg_album);
        txt_cancel = (TextView) view.findViewById(R.id.photo_finish);

        // All three views share one listener instance.
        Listened listeners = new Listened();
        txt_camera.setOnClickListener(listeners);
        txt_album.setOnClickListener(listeners);
        txt_cancel.setOnClickListener(listeners);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The parent's Context must be an Activity for this cast to succeed. The soft keyboard is
        // hidden before the popup is shown.
        CommonUtils.hideSoftInput((Activity)parent.getContext());
        super.showAtLocation(parent, gravity, x, y);
    }

    public interface ForwardOperation{
        void doCamera();
        void doGallery();
    }
}
