/*
 * Reuses NewsAdapter rows unchanged and overrides only getItemId, so item ids are list positions.
 */
package com.nd.cosbox.adapter;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 推荐频道的新闻列表，行的样式与NewsAdapter相同。
 * 列表上方加了几个头部控件，点击时按条目id取新闻，所以条目id取位置而不是新闻id。
 */
public class TjAdapter extends NewsAdapter {

    public TjAdapter(Context context, PullToRefreshListView listView) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
