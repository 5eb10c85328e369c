/*
 * Gives BaseFragment its own Volley request queue: it is created in onCreate, and in onDestroy
 * every pending request is cancelled and the queue is stopped. An mIsInitialized flag, set by
 * setData, records whether the fragment has loaded its data.
 */
package com.nd.cosbox.fragment.base;

import android.os.Bundle;

import com.nd.cosbox.utils.HttpToolKit;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.toolbox.Volley;

public abstract class BaseNetFragment extends BaseFragment {
    public RequestQueue mRequestQuee;
    protected boolean mIsInitialized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here, since the fragment is attached before onCreate.
        mRequestQuee = Volley.newRequestQueue(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAllRequest();
        // Cancel first so that pending requests deliver no callbacks to the destroyed fragment,
        // then stop the queue's dispatch threads.
        mRequestQuee.stop();
    }


    /**
     * Cancels all requests in the queue.
     */
    protected void cancelAllRequest() {
        mRequestQuee.cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                // The filter accepts every request, so cancelAll empties the whole queue.
                return true;
            }
        });
    }

    public void setData() {
        mIsInitialized = true;
    }

    public boolean isInitialized() {
        return this.mIsInitialized;
    }

    public void setIsInitialized(boolean isInitialized) {
        mIsInitialized = isInitialized;
    }

    protected boolean checkNetWork() {
        return HttpToolKit.isNetworkAvailable(mActivity);
    }

}
