/*
 * Base for list adapters that page their data through a pull-to-refresh list: pulling down
 * restarts from page zero, and pulling up fetches more. Subclasses supply load(), which sees
 * mCurrentPage before it is advanced, because the counter is incremented only after load()
 * returns. Nothing in this class sets isEnd to true, so paging stops only when a subclass does.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.os.Handler;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.LogUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;

import java.util.List;

public abstract class RefreshAdapterBase<T> extends CommonAdapter<T> {
    protected int mCurrentPage = 1;	// 当前页面
    RequestQueue mQueue;
    protected int mPageSize = 20;  // 每页的大小
    protected boolean isEnd = false;
    protected boolean isStart = true;
    protected PullToRefreshListView mListView;

    public RefreshAdapterBase(Activity context, List<T> l, int layourId, PullToRefreshListView listview) {
        super(context, l, layourId);
        mListView = listview;



        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // reload() also sets the page to zero; isStart is set only after that load has
                // been started.
                mCurrentPage = 0;
               reload();
                isStart = true;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.d("下一页");
                if(!isEnd) {
                    load();
                    mCurrentPage++;
                    LogUtils.d("下一页,还有");

                }else{
                    // At the end, a toast tells the user, and the pull indicator is closed after a
                    // one-second delay so it does not stay spinning.
                    CommonUI.toastMessage(CosApp.mCtx, R.string.no_more);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }


	public List<T> getmData() {
		return mData;
	}

	public void setmData(List<T> mData) {
		this.mData = mData;
	}

	public void reload() {
		mCurrentPage = 0;
		isEnd = false;
		// mData must be non-null here; clearing drops the old rows before load() refills them.
		mData.clear();
		load();
		mCurrentPage++;
	}

    public abstract void load();
}
