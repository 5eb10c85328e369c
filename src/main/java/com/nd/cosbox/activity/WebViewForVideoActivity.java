/*
 * Copies the push link from "URL" into "url" before the parent reads the extras, and leaves any
 * existing "url" untouched.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;

/**
 * 路由打开的视频网页（推送里的链接），用x5视频页显示；推送把网址放在"URL"里
 */
public class WebViewForVideoActivity extends WebViewX5ForVideo {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("url")) {
            getIntent().putExtra("url", getIntent().getStringExtra("URL"));
        }
        super.onCreate(savedInstanceState);
    }
}
