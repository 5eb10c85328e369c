/*
 * Base fragment that records the hosting activity, inflates its root view once through the
 * subclass hook inflateView, and reports resume and pause events to the Umeng analytics agent. The
 * cached mView is returned on later onCreateView calls, so a recreated view hierarchy gets the
 * same view tree back. showProgress and removeProgressBar place a full-size overlay with a
 * centered spinner over that root view, which must be a FrameLayout. haveNetOrNot checks
 * connectivity and shows a toast when offline.
 */
package com.nd.cosbox.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.HttpToolKit;
import com.umeng.analytics.MobclickAgent;

/**
 * Clicks on the progress overlay go to onClick, which does nothing here; setting the listener
 * makes the overlay clickable, so taps do not reach the content below.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, BodyActivity.RightClickListener {
    protected FragmentActivity mActivity;
    protected View mView;
    protected FrameLayout mFlPb;
    protected ProgressBar mPb;

    protected abstract View inflateView(LayoutInflater inflater);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mActivity is already set here, because the framework calls onAttach before onCreate.
        MobclickAgent.onResume(mActivity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast assumes the host is a FragmentActivity; any other host throws
        // ClassCastException.
        mActivity = (FragmentActivity) activity;

    }

    /**
     * @see Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call; every later call returns the same view.
        if (mView == null) {
            mView = inflateView(inflater);
        }
        return mView;
    }

    public void showProgress() {
        if (!(mView instanceof FrameLayout)) {
            Log.e("ShowProgress", "error call,root view should be a framelayout");
        } else {
            // Skip when the overlay is already attached; it is built once and reattached after
            // removeProgressBar detaches it.
            if (mFlPb == null || mFlPb.getParent() == null) {
                if (mFlPb == null) {
                    mFlPb = new FrameLayout(getActivity());
                    mFlPb.setOnClickListener(this);
                    mFlPb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    mPb = new ProgressBar(getActivity());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    mPb.setLayoutParams(lp);
                    mFlPb.addView(mPb);
                }
                ((ViewGroup) mView).addView(mFlPb);
            }
        }

    }

    /**
     * Detaches the overlay but keeps mFlPb, so the next showProgress reuses it.
     */
    public void removeProgressBar() {
        ((ViewGroup) mView).removeView(mFlPb);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mActivity);
    }

    /**
     * Returns true when the network is available; otherwise shows the please-connect toast and
     * returns false.
     */
    public boolean haveNetOrNot(Context context) {
        boolean haveNet = false;
        if (!(HttpToolKit.isNetworkAvailable(context))) {
            CommonUI.toastMessage(context, CosApp.getStringFromInt(R.string.please_connect_network));
        } else {
            haveNet = true;
        }
        return haveNet;

    }
}
