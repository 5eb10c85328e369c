/*
 * Shows a full-screen popup where the user enters a team name and picks one logo photo, then hands
 * both to a Submit callback. Picking a logo starts a photo picker from the host activity and
 * registers the window on EventBus. The picker's selection then arrives in onEventMainThread and
 * fills logoPath, and dismiss unregisters the window. Creation goes ahead only once both the name
 * and the logo are non-empty. onErrorResponse shows a toast and hides the loading dialog;
 * onResponse does nothing.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;
import me.photopicker.PhotoPickerActivity;
import me.photopicker.utils.PhotoPickerIntent;

/**
 * 创建小队的弹框
 */

public class CreateTeamPopupWindow extends PopupWindow implements View.OnClickListener, RequestHandler<User4Game> {

    private EditText etTeamName;
    private ImageView ivTeamLogo;
    private TextView tvBtn;
    private Activity mActivity;
    LinearLayout linearLayout;

    String teamName;
    String logoPath;
    Submit mSubmit;

    public CreateTeamPopupWindow(Activity context,Submit submit) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_create_team, null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int w = wm.getDefaultDisplay().getWidth();

        // The inner panel is three quarters of the screen width, so 1080 px gives 810 px. Dividing
        // first truncates, so 1081 gives 270*3 = 810.
        int width = w/4*3;
        mSubmit = submit;
        mActivity = context;
        setContentView(view);
        // initView must run before the layout params below, because it assigns linearLayout.
        initView();

        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.width = width;
        linearLayout.setLayoutParams(params);

        // The window itself fills the screen with the half-transparent halftrans color, and the
        // narrower panel sits inside it. It is focusable so the EditText can take input.
        ColorDrawable dw = new ColorDrawable(linearLayout.getContext().getResources().getColor(R.color.halftrans));
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.popup_animation);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

    }

    public void initView() {
        View view = getContentView();
        etTeamName = (EditText) view.findViewById(R.id.et_team_name);
        ivTeamLogo = (ImageView) view.findViewById(R.id.iv_logo_selector);
        tvBtn = (TextView) view.findViewById(R.id.btn_create_btn);

        linearLayout = (LinearLayout) view.findViewById(R.id.pupop_window);

        // Taps on rl_main close the window. The panel's id matches no case in onClick, so taps on
        // the panel itself do nothing.
        view.findViewById(R.id.rl_main).setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        ivTeamLogo.setOnClickListener(this);
        tvBtn.setOnClickListener(this);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // parent's context must be an Activity or the cast throws. The fade-in animation set here
        // replaces the style set in the constructor.
        CommonUtils.hideSoftInput((Activity) parent.getContext());
        setAnimationStyle(R.anim.abc_fade_in);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_main:
                dismiss();
                break;
            case R.id.iv_logo_selector:
                PhotoPickerIntent intent = new PhotoPickerIntent(mActivity);
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                intent.putExtra("SELECTED_PHOTOS", false);
                // The chosen photo comes back to onEventMainThread, as the picker's result goes to
                // the activity and not to this window.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                mActivity.startActivityForResult(intent, 1);
                break;
            case R.id.btn_create_btn:
                if (mSubmit != null) {
                    teamName = etTeamName.getText().toString();
                    // An empty name or a logo not yet picked shows a toast and keeps the window
                    // open. When mSubmit is null, the button does nothing.
                    if (StringUtils.isNullEmpty(teamName) || StringUtils.isNullEmpty(logoPath)) {
                        CommonUI.toastMessage(mActivity , R.string.create_team_no_null);
                    } else {
                        mSubmit.doSubmit(teamName, logoPath);
                        dismiss();
                    }

                }
                break;
        }
    }

    /**
     * EventBus calls this on the main thread with the picker's selection; its first photo is the
     * logo.
     */
    public void onEventMainThread(PhotoPickerActivity.NotifyPicSelect params) {
        // A null or empty selection leaves any earlier logoPath in place.
        if (params.pics != null && params.pics.size() > 0) {
            logoPath = params.pics.get(0);
        }
    }

    @Override
    public void dismiss() {
        // Unregisters so picker events stop reaching a closed window.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        CommonUI.toastMessage(mActivity , R.string.xiazhu_request_error);
        CommonUI.MissLoadingDialog();
    }

    @Override
    public void onResponse(User4Game response) {

    }

    /**
     * The host implements this to receive the checked name and the logo file path.
     */
    interface Submit {
        public void doSubmit(String name, String logo);
    }


}
