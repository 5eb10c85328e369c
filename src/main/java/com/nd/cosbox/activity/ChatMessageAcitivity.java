/*
 * Chat screen with a title bar and two tabbed lists, messages and contacts, shown in the
 * chat_content container. onCreate wires a back button and an add button to this activity's
 * onClick, then initTab registers both fragments and shows one. The add button opens member
 * selection, and back closes the screen.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.ContactListFragment;
import com.nd.cosbox.fragment.MessageListFragment;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.utils.FragmentUtil;
import com.nd.cosbox.widget.MyTabWidget;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChatMessageAcitivity extends BaseNetFragmentActivity implements View.OnClickListener {
    private ImageButton btnBack, ivCreate;
    private TextView mTvTitle;
    private MyTabWidget tab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        btnBack = (ImageButton) super.findViewById(R.id.btnBack);
        mTvTitle.setText(R.string.chat_title);
        CommonUI.setTextShadowBg(mTvTitle);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        tab = (MyTabWidget) findViewById(R.id.tab);
        ivCreate = (ImageButton) findViewById(R.id.btnRight);
        ImageLoader.getInstance().displayImage("", ivCreate,
                CosApp.getDefaultImageOptions(R.drawable.btn_add));
        ivCreate.setVisibility(View.VISIBLE);
        ivCreate.setOnClickListener(this);
        initTab();
    }

    private void initTab() {
        FragmentUtil fu = new FragmentUtil();
        MessageListFragment mf = new MessageListFragment();
        ContactListFragment cf = new ContactListFragment();
        // Both fragments are registered before showCurFragment, which is given the tab widget, the
        // starting index 0 and the container to fill.
        fu.addFragment(mf, null);
        fu.addFragment(cf, null);
        fu.showCurFragment(getSupportFragmentManager(), tab, 0, R.id.chat_content);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields set in onCreate; any other view does
        // nothing.
        if (v == ivCreate) {
            SelectGroupMemberActivity.startActivity(this);
        } else if (v == btnBack) {
            this.finish();
        }
    }

}
