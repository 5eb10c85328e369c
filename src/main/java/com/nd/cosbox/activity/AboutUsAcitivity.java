/*
 * Builds the about-us screen: a titled page with a back button that finishes the activity, a
 * version label and an underlined terms link. The version text comes from the package manager's
 * versionName for this app, prefixed with "v". Tapping the version toasts the channel reported by
 * Umeng's AnalyticsConfig, and tapping the terms opens a bundled HTML asset in a web view.
 */
package com.nd.cosbox.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.ViewUtils;
import com.umeng.analytics.AnalyticsConfig;

public class AboutUsAcitivity extends BaseNetFragmentActivity {

    ImageButton btnBack;
    TextView mVersionTv;
    TextView terms;
    TextView mTvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        mTvTitle = (TextView) this.findViewById(R.id.tvTitle);
        btnBack =(ImageButton)super.findViewById(R.id.btnBack);
        mTvTitle.setText(R.string.setting_edit_about_us);
        CommonUI.setTextShadowBg(mTvTitle);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mActivity comes from the base class; finishing it returns to whatever screen
                // launched this one.
                mActivity.finish();
            }
        });
        mVersionTv = (TextView)this.findViewById(R.id.version);
        mVersionTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toast is shown only when ViewUtils.isOverTime(v) returns true, so some taps
                // on the label do nothing.
                if (ViewUtils.isOverTime(v)) {
                    CommonUI.toastMessage(mActivity, AnalyticsConfig.getChannel(mActivity));
                }
            }
        });
        PackageManager manager;
        PackageInfo info = null;
        manager = this.getPackageManager();
        try {
            // Flag 0 asks for the basic package info only, which is enough to read versionName.
            info = manager.getPackageInfo(this.getPackageName(), 0);
            String strVersion = info.versionName;
            mVersionTv.setText("v"+strVersion);
        } catch (NameNotFoundException e) {
            // If the package lookup throws, the label keeps whatever text the layout gave it.
            e.printStackTrace();
        }
        terms=(TextView)this.findViewById(R.id.terms);
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing is
        // turned back on in the next line.
        terms.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        terms.getPaint().setAntiAlias(true);
        terms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CommonUtils.startWebViewForVideo("file:///android_asset/contract.htm", mActivity);
            }
        });
    }


}
