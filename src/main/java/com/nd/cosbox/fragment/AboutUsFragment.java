/*
 * Activity screen for the about page. onCreate sets the layout, titles the bar and wires the back
 * button to close the screen. It shows the app's version from the package manager with a v prefix.
 * It also turns the terms text into an underlined link that opens the bundled contract page in
 * CosCommonWebViewActivity.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.CosCommonWebViewActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;

/**
 * 关于我们
 */
public class AboutUsFragment extends BaseNetFragmentActivity {


    TextView terms;
    ImageButton btnBack;
    TextView mTvTitle;
    TextView mVersionTv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        mTvTitle =  (TextView)findViewById(R.id.tvTitle);
        btnBack = (ImageButton) super.findViewById(R.id.btnBack);
        mTvTitle.setText("关于我们");
        CommonUI.setTextShadowBg(mTvTitle);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the activity held in mActivity, which comes from the base class.
                mActivity.finish();
            }
        });

        mVersionTv = (TextView) findViewById(R.id.version);

        try {
            // Reads versionName for this package, so version 1.2 shows as v1.2. If the lookup
            // throws NameNotFoundException, the text keeps whatever the layout gave it.
            mVersionTv.setText("v" +
                    this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        terms = (TextView) findViewById(R.id.terms);
        // setFlags replaces every paint flag with underline alone, which clears anti-aliasing, so
        // the next line turns it back on.
        terms.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        terms.getPaint().setAntiAlias(true);

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, CosCommonWebViewActivity.class);
                // Passes TITLE, URL and RIGHT_BTN as extras; the URL points at contract.htm in the
                // app's assets folder.
                intent.putExtra("TITLE", getResources().getString(R.string.owner));
                intent.putExtra("URL", "file:///android_asset/contract.htm");
                intent.putExtra("RIGHT_BTN", true);
                startActivity(intent);
            }
        });
    }
}
