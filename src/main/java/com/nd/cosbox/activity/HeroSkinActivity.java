/*
 * Shows the skins of one hero in a cover-flow carousel, loading them from a local database table
 * by the hero code passed in the launching intent. onCreate reads the code and name, then initView
 * installs a one-entry placeholder list and replaces it with the database rows. When the hero has
 * no skins, a toast is shown and the placeholder stays in the carousel.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.database.table.HeroSkin_Table;
import com.nd.cosbox.model.HeroSkinModel;
import com.nd.cosbox.widget.CoverFlowAdapter;
import com.nd.cosbox.widget.GameEntity;

import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

import java.util.ArrayList;
import java.util.List;

public class HeroSkinActivity extends BaseNetActivity {
    private static final String TAG = "COSBOX";
    private FeatureCoverFlow mCoverFlow;//CoverFlow实例对象
    private ArrayList<GameEntity> mData = new ArrayList<>(0);
    //封面Adapter
    private CoverFlowAdapter mAdapter;
    private int hero_code;
    private String hero_name;
    private LinearLayout mHaveHeroHv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heroskins);
        // A missing extra yields hero code 0, which is then queried like any other code.
        hero_code = getIntent().getIntExtra("hero_code", 0);
        hero_name = getIntent().getStringExtra("hero_name");
        initView();
    }


    public void initView() {
        setTitle(hero_name);
        setLeftButtonVisibility(View.VISIBLE);
        mCoverFlow = (FeatureCoverFlow) findViewById(R.id.coverflow_heroskin);
        //封面Adapter
        mAdapter = new CoverFlowAdapter(this);
        // Runs before the query so the carousel already has an adapter with one entry, even if no
        // skins are found.
        beforeInitSkinView();
        initSkinView(hero_code);
    }

    public void initSkinView(int hero_code) {
        HeroSkin_Table skin_table = new HeroSkin_Table(this);
        List<HeroSkinModel> skins = skin_table.getSkinsByHero(hero_code);
        if (skins.size() > 0) {
            // Clearing drops the blank placeholder entity added by beforeInitSkinView.
            mData.clear();
            // Walks from the last skin down to index 0, so the carousel shows skins in reverse of
            // the order getSkinsByHero returns them; for example, rows [a, b, c] become entities
            // c, b, a.
            for (int j = skins.size() - 1; j > -1; j--) {
                mData.add(new GameEntity("https://images.example/newscos/images/box/skin/" + skins.get(j).getIcon(), skins.get(j).getName()));
            }
            mAdapter.setData(mData);
            // clear cache of images
            mCoverFlow.clearCache();
            // move the flow to the original position
            mCoverFlow.scrollToPosition(0);
            mCoverFlow.setAdapter(mAdapter);
        } else {
            CommonUI.toastMessage(HeroSkinActivity.this, getString(R.string.no_pf_tips));
        }
    }

    private void beforeInitSkinView() {
        //添加数据

        mData.add(new GameEntity("", ""));
        mAdapter.setData(mData);
        mCoverFlow.setAdapter(mAdapter);
    }
}
