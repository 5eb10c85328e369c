/*
 * Shows a fixed list of three strings in a ListView. inflateView inflates the layout, initView
 * finds the list, then inintData fills the list and binds it, so the view must exist before the
 * data is set.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.GiftDetailAdapter;
import com.nd.cosbox.fragment.base.BaseNetFragment;

import java.util.ArrayList;
import java.util.List;

public class CharmSendGiftFragment extends BaseNetFragment {
    private List<String> mGiftList=new ArrayList<String>();
    private ListView mGiftLV;
    private GiftDetailAdapter mAdapter;
    View view;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.activity_gift_detail, null);
        initView();
        // Must come after initView, since inintData calls setAdapter on mGiftLV, which stays null
        // until initView runs.
        inintData();
        return view;
    }

    private void initView() {
        mGiftLV=(ListView)view.findViewById(R.id.gift_detail_lv);
    }

    private void inintData() {
        mGiftList.add("阿杰");
        mGiftList.add("小学生超神");
        mGiftList.add("上分上分");
        mAdapter=new GiftDetailAdapter(mActivity,mGiftList);
        mGiftLV.setAdapter(mAdapter);
    }
}
