/*
 * Reuses the visitor page built by the parent, which asks a guest to log in, and only changes the
 * title to the Me tab's string.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;

/**
 * 游客的“我”页面：与其他游客页一样提示登录，标题为“我”
 */
public class VisitorMeFragment extends VisitorCommonFragment {

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = super.inflateView(inflater);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.tab_me));
        return view;
    }
}
