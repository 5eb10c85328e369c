package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.FragmentUtil;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.MyTabWidget;

public class MineMainFragment extends BaseNetFragment {

    public static final String ISOTHER = "isother";
    public static final String UID = "uid";
    private MyTabWidget tab;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_mine_main, null);
        tab = (MyTabWidget) view.findViewById(R.id.tab);
        initTab();
        return view;
    }

    private void initTab() {

        long uid = 0;
        if (CosApp.getmTiebaUser() != null) {
            String userId = CosApp.getmTiebaUser().getUid();
            if (!StringUtils.isEmpty(userId)) {
                uid = Long.parseLong(userId);
            }
        }
        MyGameFragment myGameFragment = new MyGameFragment();
        MyZhanduiFragment myZhanduiFragment = new MyZhanduiFragment();
        MyHonorFragment myHonorFragment = new MyHonorFragment();
        UpdatePerson2DataFragment updatePerson2DataFragment = new UpdatePerson2DataFragment();

        Bundle bundle = new Bundle();
        bundle.putLong(UID, uid);
        bundle.putBoolean(ISOTHER, false);
        FragmentUtil fragmentUtil = new FragmentUtil();
        fragmentUtil.addFragment(myGameFragment, bundle);
        fragmentUtil.addFragment(myZhanduiFragment, bundle);
        fragmentUtil.addFragment(myHonorFragment, bundle);
        fragmentUtil.addFragment(updatePerson2DataFragment, null);
        fragmentUtil.showCurFragment(getChildFragmentManager(), tab, 0, R.id.work_area);
    }

}
