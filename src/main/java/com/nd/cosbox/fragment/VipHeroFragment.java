/*
 * Shows the first four heroes from the local hero table in a grid that does not scroll by itself;
 * setData only defers to the base class.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.HeroAdapter;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.widget.NoScrollGridView;

import java.util.List;

public class VipHeroFragment extends BaseNetFragment {
    NoScrollGridView mVipFreeHeroGV;
    private HeroAdapter mNewAdapter;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_vip_hero, null);
        initView(view);
        setData();
        return view;
    }

    private void initView(View view) {
        mVipFreeHeroGV = (NoScrollGridView) view.findViewById(R.id.vipfreehero_gv);
        Hero_Table hero_table = new Hero_Table(mActivity);
        List<HeroModel> heroModelList = hero_table.getAllHero();
        // subList(0, 4) keeps positions 0 to 3, so the table must hold at least four heroes. The
        // sublist is a view backed by the full list.
        mNewAdapter = new HeroAdapter(heroModelList.subList(0, 4), getActivity());
        mVipFreeHeroGV.setAdapter(mNewAdapter);
    }

    @Override
    public void setData() {
        super.setData();
    }
}
