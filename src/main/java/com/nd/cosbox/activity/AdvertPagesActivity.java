/*
 * Sets isLoad to true to record that the advert step has run, then opens MainFragment and finishes
 * at once, so Back never returns here.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;

import com.nd.cosbox.activity.base.BaseActivity;

/**
 * 启动广告页：引导页之后进入，加载后转到主页面。
 * isLoad表示广告页已经走过，主页面创建或分享到微信后会重置。
 */
public class AdvertPagesActivity extends BaseActivity {
    public static boolean isLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoad = true;
        startActivity(new Intent(this, MainFragment.class));
        finish();
    }
}
