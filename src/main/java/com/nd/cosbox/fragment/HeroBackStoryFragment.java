/*
 * Shows a hero's background text and four rows of related heroes for the HeroModel passed as the
 * "hero" argument. The relation record for the hero's code gives four comma-separated strings of
 * hero ids. Each id is looked up in the hero table and added as a clickable icon and name to one
 * of four layouts. A tapped hero opens HeroDetailFragment with its code, and the inner scroll view
 * is linked to a parent scroll view supplied from outside.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.HeroDetailFragment;
import com.nd.cosbox.database.table.Hero_Relation_Table;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.model.HeroRelationModel;
import com.nd.cosbox.widget.InnerScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HeroBackStoryFragment extends BaseNetFragment {
    LinearLayout mKillHero;
    public HeroModel mHero;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDpOption;
    LinearLayout mGoodPartner;
    LinearLayout mBrothergo;
    LinearLayout mDadHelp;
    TextView mBackgroundTv;
    /**
     * Each field holds a comma-separated list of hero ids, read from the relation record during
     * inflateView.
     */
    private String mPhyqf, mZqds, mWsdss, mTlyx;
    /**
     * Must be set through setmParentScrollView before inflateView runs, because inflateView copies
     * it into the inner scroll view once.
     */
    private ScrollView parentScrollView;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_backstory, null);
        mKillHero = (LinearLayout) view.findViewById(R.id.killHero);
        mGoodPartner = (LinearLayout) view.findViewById(R.id.goodpartner);
        mBrothergo = (LinearLayout) view.findViewById(R.id.brothergo);
        mDadHelp = (LinearLayout) view.findViewById(R.id.dadHelp);
        mBackgroundTv = (TextView) view.findViewById(R.id.backgroundTv);
        InnerScrollView innerScrollView = (InnerScrollView) view.findViewById(R.id.backstory_scroll);
        innerScrollView.parentScrollView = parentScrollView;
        // The fragment needs a serializable HeroModel under the key "hero".
        mHero = (HeroModel) getArguments().getSerializable("hero");
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();

        Hero_Relation_Table relTable = new Hero_Relation_Table(mActivity);
        // The relation is looked up by hero code, and all four id strings are copied from the
        // record before initView uses them.
        HeroRelationModel heroRel = relTable.getRelationByCode(mHero.getCode());
        mPhyqf = heroRel.getPeiheyiqifei();
        mZqds = heroRel.getZuiqiangduishou();
        mWsdss = heroRel.getWoshidashashen();
        mTlyx = heroRel.getTongleiyingxiong();
        initView();
        // setData runs after initView, once all four rows are filled.
        setData();
        return view;
    }

    public void setmParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    /**
     * Maps each id string to a layout: mWsdss fills mKillHero, mZqds fills mDadHelp, mPhyqf fills
     * mGoodPartner, and mTlyx fills mBrothergo.
     */
    private void initView() {
        Hero_Table table = new Hero_Table(mActivity);
        if (mWsdss != null) {
            String[] wsdss = mWsdss.split(",");
            // The loop stops at the first empty entry: "3,,5" splits into "3", "", "5", so only
            // hero 3 is added. An empty string gives one empty entry, so nothing is added. Each
            // entry must parse as an integer.
            for (int i = 0; i < wsdss.length && !wsdss[i].equals(""); i++) {
                HeroModel hero1 = table.getHeroById(Integer.parseInt(wsdss[i]));
                setView(mKillHero, hero1);
            }
        }
        //英雄的克星不一定有
        if (mZqds != null) {
            String[] zqds = mZqds.split(",");
            for (int i = 0; i < zqds.length && !zqds[i].equals(""); i++) {
                HeroModel hero2 = table.getHeroById(Integer.parseInt(zqds[i]));
                setView(mDadHelp, hero2);
            }
        }
        //有时候没有配合亿起非
        if (mPhyqf != null) {
            String[] phyqf = mPhyqf.split(",");
            for (int i = 0; i < phyqf.length && !phyqf[i].equals(""); i++) {
                HeroModel hero3 = table.getHeroById(Integer.parseInt(phyqf[i]));
                setView(mGoodPartner, hero3);
            }
        }

        if (mTlyx != null) {
            String[] tlyx = mTlyx.split(",");
            for (int i = 0; i < tlyx.length && !tlyx[i].equals(""); i++) {
                HeroModel hero4 = table.getHeroById(Integer.parseInt(tlyx[i]));
                setView(mBrothergo, hero4);
            }
        }
    }


    public void setView(LinearLayout ll, final HeroModel hero) {
        View itemHeroView = LayoutInflater.from(mActivity)
                .inflate(R.layout.item_heroes, null);
        LinearLayout.LayoutParams lp;
        TextView heroname;
        ImageView icon;
        heroname = (TextView) itemHeroView.findViewById(R.id.heroname);
        icon = (ImageView) itemHeroView.findViewById(R.id.herologo);
        // A hero that is not found in the table adds nothing to the row.
        if (hero != null) {
            mImageLoader.displayImage(hero.getIcon(), icon, mDpOption);
            heroname.setText(hero.getName());
            //设置布局参数
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in raw pixels: 10 left and right, 5 top and bottom.
            lp.setMargins(10, 5, 10, 5);
            itemHeroView.setLayoutParams(lp);

            ll.addView(itemHeroView);

            itemHeroView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toDetailIntent = new Intent(mActivity,HeroDetailFragment.class);
                    // The code is passed as a string extra under "id".
                    toDetailIntent.putExtra("id",hero.getCode() + "");
                    startActivity(toDetailIntent);
                }
            });

        }
    }


    @Override
    public void setData() {
        super.setData();
        // mHero is set in inflateView, so this depends on setData running after that.
        mBackgroundTv.setText(mHero.getDescription());
    }
}
