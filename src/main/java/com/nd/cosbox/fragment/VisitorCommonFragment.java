/*
 * A placeholder screen for visitors. The type argument, set through newInstance, picks the
 * heading, whether the title bar shows, and the message text. The login button runs the app's
 * logout hook, if one is set, and then closes the host activity.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.StringUtils;

public class VisitorCommonFragment extends BaseNetFragment {
    private Button btnLogin;
    private FrameLayout flyTitle;
    private TextView tvContent;
    public static final String TYPE = "type";
    public String type;

    /**
     * Stores the type in the arguments so it survives recreation. Callers pass the text of a
     * visitor_* string resource, as VideoMainFragment does with visitor_zhubo.
     */
    public static VisitorCommonFragment newInstance(String type) {
        VisitorCommonFragment commonFragment = new VisitorCommonFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        commonFragment.setArguments(bundle);
        return commonFragment;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_visitor_common, null);
        if (getArguments() != null) {
            type = getArguments().getString(TYPE);
        }
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        flyTitle = (FrameLayout) view.findViewById(R.id.title);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView title = (TextView) view.findViewById(R.id.tvTitle);
        ImageButton mIbRight = (ImageButton) view.findViewById(R.id.btnRight);
        mIbRight.setVisibility(View.GONE);
        // An empty type, or the visitor_tieba text, goes to the else branch: visible title bar
        // with the tab_tieba heading. A nonempty type matching none of the three checks below
        // keeps the layout's own texts.
        if (!StringUtils.isEmpty(type) && !getResources().getString(R.string.visitor_tieba).equals(type)) {
            if (getResources().getString(R.string.visitor_game).equals(type)) {
                // The game and anchor types hide the title frame; the detail type leaves its
                // visibility as the layout sets it.
                flyTitle.setVisibility(View.GONE);
                title.setText(getResources().getString(R.string.saicheng_bet));
                CommonUI.setTextShadowBg(title);
                tvContent.setText(getResources().getString(R.string.visitor_game_content1));
            } else if (getResources().getString(R.string.visitor_zhubo).equals(type)) {
                flyTitle.setVisibility(View.GONE);
                tvContent.setText(getResources().getString(R.string.visitor_zhubo_content1));
            } else if (getResources().getString(R.string.visitor_tiebadetail).equals(type)) {
                title.setText(getResources().getString(R.string.tiezi_detail));
                tvContent.setText(getResources().getString(R.string.visitor_tieba_content1));
                CommonUI.setTextShadowBg(title);
            }
        } else {
            flyTitle.setVisibility(View.VISIBLE);
            title.setText(getResources().getString(R.string.tab_tieba));
            CommonUI.setTextShadowBg(title);
            tvContent.setText(getResources().getString(R.string.visitor_tieba_content1));
        }
        // Passing this works because the base class implements View.OnClickListener, and onClick
        // is overridden below.
        btnLogin.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                // The logout hook is optional; the activity finishes in either case.
                if (CosApp.logOutInterface != null) {
                    CosApp.logOutInterface.doLogout(mActivity);
                }
                mActivity.finish();
                break;
            default:
                break;
        }

    }

}
