/*
 * Activity counterpart of BaseNetFragment. On create it stores itself as mActivity, opens its own
 * Volley request queue and registers with the application's activity list. On destroy it cancels
 * every request and stops the queue. It also exposes the shared image loader with default display
 * options, a connectivity check, an offline toast, and a handler that opens the identity page in
 * the center activity.
 */
package com.nd.cosbox.fragment.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseNetFragmentActivity extends FragmentActivity {

    /**
     * Shared options from CosApp, read once when the activity instance is built.
     */
    protected final DisplayImageOptions mDpOption = CosApp.getDefaultImageOptions();
    protected final ImageLoader mImageLoader = ImageLoader.getInstance();
    protected View mView;
    protected FragmentActivity mActivity;
    protected RequestQueue mRequestQuee;
    private boolean mIsInitialized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mRequestQuee = Volley.newRequestQueue(this);
        CosApp.getInstance().addActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same order as in BaseNetFragment: cancel before stopping.
        cancelAllRequest();
        mRequestQuee.stop();
    }

    /**
     * Cancels all requests in the queue.
     */
    protected void cancelAllRequest() {
        mRequestQuee.cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    public void setData() {
        mIsInitialized = true;
    }

    protected boolean checkNetWork() {
        return HttpToolKit.isNetworkAvailable(this);
    }

    /**
     * Takes a View so it can serve as a click handler; it opens the identity page with the
     * base_on_identity title.
     */
    public void onidentity(View v) {
        String Url = "http://app.example/public/identification.html";
        OpenRouter.openCenterActitity(mActivity, null, mActivity.getString(R.string.base_on_identity), Url, false, "");
    }

    protected void noNet() {
        // Only shows a toast when offline; the return ends this method alone, so the caller goes
        // on either way.
        if (!checkNetWork()) {
            CommonUI.toastMessage(mActivity, mActivity.getString(R.string.please_connect_network));
            return;
        }
    }
}
