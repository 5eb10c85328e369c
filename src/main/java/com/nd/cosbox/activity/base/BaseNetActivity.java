/*
 * Gives each activity its own Volley request queue, plus the default image options and the shared
 * image loader. The queue is created in onCreate after the base setup. While mCanbeCancel stays
 * true, onDestroy cancels every pending request and stops the queue; a subclass that sets it false
 * keeps the queue running after destroy.
 */
package com.nd.cosbox.activity.base;

import android.os.Bundle;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseNetActivity extends BaseActivity {
    protected RequestQueue mRequestQuee;
    protected DisplayImageOptions mDpOption = CosApp.getDefaultImageOptions();
    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    protected boolean mCanbeCancel = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQuee = Volley.newRequestQueue(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCanbeCancel) {
            cancelAllRequest();
            mRequestQuee.stop();
        }
    }

    protected void cancelAllRequest() {
        mRequestQuee.cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                // This filter matches every request, so cancelAll empties the whole queue.
                return true; // cancel All;
            }
        });
    }

    /**
     * 是否可以连接到网络
     */
    protected boolean checkNetWork() {
        return HttpToolKit.isNetworkAvailable(this);
    }

    /**
     * Only shows a toast when offline and returns nothing, so callers that need to stop must check
     * checkNetWork themselves.
     */
    protected void noNet() {
        if (!checkNetWork()) {
            CommonUI.toastMessage(mCtx, mCtx.getString(R.string.please_connect_network));
        }
    }
}
