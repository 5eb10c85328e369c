/*
 * Shows one hero's detail page: a header with icon, name, prices and four stat bars, a line of
 * attack type and positions, and four tabbed pages in a pager. onCreate looks up the views, parses
 * the hero id from the intent and loads the hero from the local hero table. Only when a hero is
 * found does it load the positions and call initView, which builds the tab pages, and then
 * initData, which fills the header. All four tab fragments receive the same hero bundle and the
 * parent ScrollView. A one-time pre-draw listener sizes the pager from the ScrollView's measured
 * height.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.TabPageIndicatorAdapter;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.fragment.HeroBackStoryFragment;
import com.nd.cosbox.fragment.HeroGlFragment;
import com.nd.cosbox.fragment.HeroJDCZFragment;
import com.nd.cosbox.fragment.HeroSkillFragment;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.model.HeroPositionModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HeroDetailFragment extends BaseNetFragmentActivity implements View.OnClickListener {

    /**
     * This is the intent key for the hero id, and onCreate reads the same literal "id" as a string
     * of digits.
     */
    public static final String PARAM_ID         = "id";

    public PagerSlidingTabStrip indicator;

    /**
     * Tab titles are listed in the order the pages are added in initView, so TITLE[i] labels page
     * i.
     */
    private static final int[] TITLE            = {
                                                        R.string.typeskill, R.string.zdcz, R.string.gl,
                                                        R.string.background_story
                                                };

    private TabPageIndicatorAdapter mFdapter;

    /**
     * Holds the pager's pages, filled once in initView.
     */
    private List<Item>          mOrderItems     = new ArrayList<Item>();

    // 数据部分

    public ImageButton          mBtnBack;

    public TextView             mTvTitle;

    public ImageView            mHeroLogo;

    public TextView             mHeroName;

    public TextView             mGold, mDiament, mGoodfor;

    private ImageView           mGoldImageView, mDiamentImageView;

    private TextView            mActivityTextView;

    public TextView             btnRight;

    public RoundCornerProgressBar mWlPb;

    public RoundCornerProgressBar mFsPb;

    public RoundCornerProgressBar mScPb;

    public RoundCornerProgressBar mNdPb;

    private int                 mHeroId;

    public ViewPager            pager;

    private DisplayImageOptions mDpOption;

    private ImageLoader         mImageLoader;

    private HeroModel             mHeroModel;

    private List<HeroPositionModel> mPositionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hero_detail);
        
        // Sends an analytics event each time the page is created.
        MobclickAgent.onEvent(mActivity, "hero_detail");

        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        mHeroLogo = (ImageView) findViewById(R.id.herologo);
        mHeroName = (TextView) findViewById(R.id.heroname);
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        btnRight = (TextView) findViewById(R.id.btnRightTv);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(getString(R.string.pf));
        CommonUI.setTextShadowBg(btnRight);
        btnRight.setOnClickListener(this);
        mGold = (TextView) findViewById(R.id.gold);
        mDiament = (TextView) findViewById(R.id.diament);
        mGoodfor = (TextView) findViewById(R.id.goodfor);
        mGoldImageView = (ImageView) findViewById(R.id.gold_icon);
        mDiamentImageView = (ImageView) findViewById(R.id.diament_icon);
        mActivityTextView = (TextView) findViewById(R.id.activity_text);

        mWlPb = (RoundCornerProgressBar) findViewById(R.id.wlPb);
        mFsPb = (RoundCornerProgressBar) findViewById(R.id.fsPb);
        mScPb = (RoundCornerProgressBar) findViewById(R.id.scPb);
        mNdPb = (RoundCornerProgressBar) findViewById(R.id.ndPb);
        
        // The extra is read as a string and parsed, so the caller must pass decimal text such as
        // "12" rather than an int extra.
        mHeroId = Integer.parseInt(getIntent().getStringExtra("id"));

        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();

        Hero_Table table = new Hero_Table(mActivity);
        mHeroModel = table.getHeroById(mHeroId);
        // When no hero matches, the page shows a toast and finishes without building the tabs or
        // the header.
        if (mHeroModel == null) {
            CommonUI.toastMessage(mActivity, R.string.no_hero_found);
            finish();
        } else {
        	// Positions are looked up by hero code, not by the numeric id.
        	mPositionList = table.getPosition(mHeroModel.getCode());
            initView();
            initData();
        }
    }

    public void initData() {

        mImageLoader.displayImage(mHeroModel.getIcon(), mHeroLogo, mDpOption);

        // For an activity hero, both prices and their icons are removed (GONE, so no space is
        // kept) and the activity text is shown instead.
        if (mHeroModel.getIs_activity()) {
            mGold.setVisibility(View.GONE);
            mGoldImageView.setVisibility(View.GONE);
            mDiament.setVisibility(View.GONE);
            mDiamentImageView.setVisibility(View.GONE);
            mActivityTextView.setVisibility(View.VISIBLE);
        } else {
            // A zero price hides that price and its icon with INVISIBLE, so the layout keeps their
            // space; for example, gold 0 with diamond 30 leaves a gap where gold was.
            if (mHeroModel.getGlod() > 0) {
                mGold.setText(mHeroModel.getGlod() + "");
            } else {
                mGold.setVisibility(View.INVISIBLE);
                mGoldImageView.setVisibility(View.INVISIBLE);
            }

            if (mHeroModel.getE_money() > 0) {
                mDiament.setText(mHeroModel.getE_money() + "");
            } else {
                mDiament.setVisibility(View.INVISIBLE);
                mDiamentImageView.setVisibility(View.INVISIBLE);
            }
        }

        mHeroName.setText(mHeroModel.getName());
        mWlPb.setProgress(mHeroModel.getPhysical());
        mFsPb.setProgress(mHeroModel.getMagic());
        mNdPb.setProgress(mHeroModel.getDifficult());
        mScPb.setProgress(mHeroModel.getExistence());
        String gf = "";
        // Attack type 2 joins R.string.jz and R.string.yc, type 0 gives only jz, and any other
        // value gives only yc. Each position name is then appended after a space.
        if(mHeroModel.getAttackType() == 2){
        	gf = getString(R.string.jz) + " " + getString(R.string.yc);
        }else if(mHeroModel.getAttackType() == 0){
        	gf = getString(R.string.jz);
        }else{
        	gf = getString(R.string.yc);
        }
        for(HeroPositionModel model:mPositionList){
        	gf += (" " + model.name);
        }
        // The whole line, including the attack type, is written only when the hero has at least
        // one position; otherwise the layout's default text stays.
        if(!mPositionList.isEmpty())
        	mGoodfor.setText(getString(R.string.goodat) + gf);
    }

    public void initView() {

        mBtnBack.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.hero_detail));
        CommonUI.setTextShadowBg(mTvTitle);

        ScrollView parentScrollView = (ScrollView) findViewById(R.id.parent_scroll);
        HeroSkillFragment ssf = new HeroSkillFragment();
        // A single bundle carrying the serialized hero is shared as the arguments of all four
        // fragments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("hero", mHeroModel);
        ssf.setArguments(bundle);
        // Each page fragment is given the outer ScrollView it sits in.
        ssf.setmParentScrollView(parentScrollView);

        HeroJDCZFragment jdcz = new HeroJDCZFragment();
        jdcz.setArguments(bundle);
        jdcz.setmParentScrollView(parentScrollView);

        HeroGlFragment gl = new HeroGlFragment();
        gl.setArguments(bundle);
        gl.setmParentScrollView(parentScrollView);
        
        HeroBackStoryFragment backStory = new HeroBackStoryFragment();
        backStory.setArguments(bundle);
        backStory.setmParentScrollView(parentScrollView);

        // Items are added in TITLE order, and the pager adapter shows them in this list order.
        mOrderItems.add(new Item(0, getString(TITLE[0]), ssf));
        mOrderItems.add(new Item(0, getString(TITLE[1]), jdcz));
        mOrderItems.add(new Item(0, getString(TITLE[2]), gl));
        mOrderItems.add(new Item(0, getString(TITLE[3]), backStory));

        mFdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), mOrderItems);
        pager.setAdapter(mFdapter);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mScrollView = (ScrollView) findViewById(R.id.parent_scroll);
        // Runs just before the first draw, once the ScrollView has been measured, to size the
        // pager.
        mScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int height = mScrollView.getMeasuredHeight();
                ViewGroup.LayoutParams param2 = pager.getLayoutParams();
                WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metric = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metric);

                // The pager height is the ScrollView height minus 32 dp, rounded; for example,
                // 1600 px at density 3 gives (int)(1600 - 96 + 0.5) = 1504 px.
                param2.height = (int) (height - metric.density * 32 + 0.5f);

                // The listener removes itself so the height is computed only once, and returning
                // true lets that draw go ahead.
                mScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Set in initView and read by the pre-draw listener.
     */
    ScrollView mScrollView;

    @Override
    public void onClick(View view) {
        // Only the right header button is handled; it opens HeroSkinActivity with the hero's code
        // and name as extras.
        switch (view.getId()) {
            case R.id.btnRightTv:
                Intent intent = new Intent(mActivity, HeroSkinActivity.class);
                intent.putExtra("hero_code", mHeroModel.getCode());
                intent.putExtra("hero_name", mHeroModel.getName());
                startActivity(intent);
                break;
        }

    }
}
