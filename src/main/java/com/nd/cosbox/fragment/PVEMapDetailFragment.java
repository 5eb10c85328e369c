/*
 * Shows the detail screen for one PVE map, whose model arrives through the launching Intent under
 * PVE_MAP_MODEL. onCreate inflates the layout and runs initView, which binds the widgets and wires
 * the back button and the two mode toggles. It then runs setData, which reads the model, looks up
 * a hero-mode counterpart by name and renders the common mode through setMode. setMode fills the
 * icon, texts, prizes, boss grids and entry requirements, then passes the first boss to
 * setCurrentBoss, which fills drop items, recommended heroes and skills; tapping a boss in either
 * grid calls setCurrentBoss again. A scroll listener added in onResume shows a pinned copy of the
 * boss grid once the page scrolls past it.
 */
package com.nd.cosbox.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.PVEBossDropItemsAdapter;
import com.nd.cosbox.adapter.PVEBossSkillAdapter;
import com.nd.cosbox.adapter.PVEMapBossListAdapter;
import com.nd.cosbox.adapter.PVEMapPrizesAdapter;
import com.nd.cosbox.adapter.PVEMapRecommendHerosAdapter;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.database.table.PVE_boss_Table;
import com.nd.cosbox.database.table.PVE_drop_item_table;
import com.nd.cosbox.database.table.PVE_map_Table;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.model.PVEBossModel;
import com.nd.cosbox.model.PVEBossSkillModel;
import com.nd.cosbox.model.PVEDropItemModel;
import com.nd.cosbox.model.PVEMapModel;
import com.nd.cosbox.widget.NoScrollGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PVEMapDetailFragment extends BaseNetFragmentActivity {
    /**
     * Intent extra key; PVEMapFragment puts the serialized PVEMapModel under it, and setData reads
     * it back.
     */
    public static final String PVE_MAP_MODEL = "pve_map_model";

    /**
     * mBossListView and mBossListViewBar are given the same adapter in setMode, so the pinned bar
     * always lists the same bosses as the grid in the page.
     */
    NoScrollGridView mPVEPrizesList, mBossListView, mBossListViewBar, mBossDropItemsList, mRecommendedHeroList;
    ListView mBossSkillListView;
    PVEMapRecommendHerosAdapter mRecommendedHerosAdapter;
    PVEMapPrizesAdapter mPrizesAdapter;
    PVEMapBossListAdapter mBossListAdapter;
    PVEBossDropItemsAdapter mBossDropItemsAdapter;
    ImageButton mBtnBack;
    TextView mTvTitle;
    ImageView mImageView;
    TextView mNameTextView;
    TextView mCommonModeTextView, mHeroModeTextView;
    TextView mDescLabel;
    TextView mNeedItem, mNeedScore, mNeedMap, mNeedStrength;
    LinearLayout mPVEModeContainer;
    ScrollView mScrollView;
    RelativeLayout mBossListBar;
    PVEBossSkillAdapter mBossSkillAdapter;
    protected static final String FRAGMENTACTIVITY_TAG = "PVEMapDetailFragment";
    PVEMapModel mPVEMapModel;
    /**
     * Found by name in setData; when its code is 0 the mode switch is hidden, so this model cannot
     * be picked from the UI.
     */
    PVEMapModel mHeroModePVEMapModel;
    /**
     * Remembers the bar's current state so visibility is changed only when the scroll crosses the
     * threshold, not on every scroll event.
     */
    Boolean mBossListBarIsVisiable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pve_map_detail);

        MobclickAgent.onEvent(this, "pve_detail");

        // initView must run before setData, because setData and setMode write into the views it
        // looks up.
        initView();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                final int scrollY = mScrollView.getScrollY();
                // The threshold is the top of the boss grid's parent. With that top at 600 px,
                // scrolling to 601 shows the bar and going back to 599 hides it; at exactly 600
                // neither branch runs, so the bar keeps its state.
                final int bossListTop = ((View)mBossListView.getParent()).getTop();
                if(scrollY > bossListTop && !mBossListBarIsVisiable) {
                    mBossListBar.setVisibility(View.VISIBLE);
                    mBossListBarIsVisiable = true;
                } else if(scrollY < bossListTop && mBossListBarIsVisiable) {
                    mBossListBar.setVisibility(View.GONE);
                    mBossListBarIsVisiable = false;
                }
            }
        });
    }

    public void initView() {
        mScrollView = (ScrollView) findViewById(R.id.pve_map_scrollview);
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mImageView = (ImageView) findViewById(R.id.pve_map_icon);
        mNameTextView = (TextView) findViewById(R.id.pve_map_name);
        mDescLabel = (TextView) findViewById(R.id.pve_desc);
        mPVEModeContainer = (LinearLayout) findViewById(R.id.pve_mode_container);
        mCommonModeTextView = (TextView) findViewById(R.id.common_mode);
        mHeroModeTextView = (TextView) findViewById(R.id.hero_mode);
        mPVEPrizesList = (NoScrollGridView) findViewById(R.id.pve_prizes);
        mBossListView = (NoScrollGridView) findViewById(R.id.pve_boss_list);
        mBossListViewBar = (NoScrollGridView) findViewById(R.id.pve_boss_list_bar_grid);
        mBossDropItemsList = (NoScrollGridView) findViewById(R.id.pve_boss_drop_items);
        mRecommendedHeroList = (NoScrollGridView) findViewById(R.id.recommend_hero_list);
        mBossSkillListView = (ListView) findViewById(R.id.boss_skill_list);
        mBossListBar = (RelativeLayout) findViewById(R.id.pve_boss_list_bar);

        mNeedItem = (TextView) findViewById(R.id.need_item);
        mNeedScore = (TextView) findViewById(R.id.need_score);
        mNeedMap = (TextView) findViewById(R.id.need_map);
        mNeedStrength = (TextView) findViewById(R.id.need_strength);

        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCommonModeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setMode rebuilds every section from the chosen model, so switching modes
                // refreshes the whole page.
                setMode(mPVEMapModel);
            }
        });
        mHeroModeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(mHeroModePVEMapModel);
            }
        });
    }

    @Override
    public void setData() {
        super.setData();
        PVE_map_Table table = new PVE_map_Table(mActivity);

        // The cast expects the launching screen to have put a PVEMapModel under PVE_MAP_MODEL.
        mPVEMapModel = (PVEMapModel) getIntent().getSerializableExtra(PVE_MAP_MODEL);
        mTvTitle.setText(mPVEMapModel.getName());
        CommonUI.setTextShadowBg(mTvTitle);

        // The hero-mode map is matched by the common map's name, not by its code.
        mHeroModePVEMapModel = table.getHeroPVEMapModelByCommonName(mPVEMapModel.getName());
        if(mHeroModePVEMapModel.getCode() == 0) {
            mPVEModeContainer.setVisibility(View.GONE);
        }

        setMode(mPVEMapModel);
    }

    private void setMode(PVEMapModel pveMapModel) {
        // Turns the stored file name into a raw resource name, e.g. "Map01.jpg" becomes
        // "raw/map01", which getIdentifier resolves within this package.
        String icon = "raw/" + pveMapModel.getIcon().replace(".jpg", "").toLowerCase();
        int resID = getResources().getIdentifier(icon, null, getPackageName());
        Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(resID));

        mImageView.setImageBitmap(bitmap);
        mNameTextView.setText(pveMapModel.name);
        mDescLabel.setText(pveMapModel.brief_introduction);

        // Prize and boss adapters are created anew on each setMode call rather than refreshed.
        mPrizesAdapter = new PVEMapPrizesAdapter(pveMapModel.getDrop_items(), this);
        mPVEPrizesList.setAdapter(mPrizesAdapter);

        List<PVEBossModel> bossList = new PVE_boss_Table(mActivity).getPVEBossListByMap(pveMapModel.getCode());
        CommonAdapter<PVEBossModel> bossListAdapter = new CommonAdapter<PVEBossModel>(mActivity, bossList, R.layout.item_heroes) {
            @Override
            public void convert(ViewHolder holder, PVEBossModel item) {
                ImageView imageView = (ImageView) holder.getView(R.id.herologo);
                TextView nameView = (TextView) holder.getView(R.id.heroname);
                if (!item.getIcon().isEmpty()) {
                    // E.g. "Dragon.png" becomes "raw/bossdragon"; when getIdentifier returns 0 (no
                    // such resource) the image view is left as it is.
                    String icon = "raw/boss" + item.getIcon().replace(".png", "").toLowerCase();
                    int resID = mActivity.getResources().getIdentifier(icon, null, mActivity.getPackageName());
                    if (resID > 0) {
                        Bitmap bitmap = BitmapFactory.decodeStream(mActivity.getResources().openRawResource(resID));
                        imageView.setImageBitmap(bitmap);
                    }
                }

                nameView.setText(item.getName());
            }
        };
        mBossListView.setAdapter(bossListAdapter);
        mBossListView.setOnItemClickListener(onItemClickAtBossList);
        mBossListViewBar.setAdapter(bossListAdapter);
        mBossListViewBar.setOnItemClickListener(onItemClickAtBossList);

        // An empty string hides the score row; any other value is shown as is.
        final String needScoreStr = pveMapModel.getNeedScore();
        if(!needScoreStr.equals("")) {
            mNeedScore.setText(needScoreStr);
            mNeedScore.setVisibility(View.VISIBLE);
        } else {
            mNeedScore.setVisibility(View.GONE);
        }

        // Codes of 0 or below mean no item is required and hide the row.
        int itemCode = pveMapModel.getNeedItem();
        if (itemCode > 0) {
            PVE_drop_item_table dropItemTable = new PVE_drop_item_table(mActivity);
            // If the lookup throws, the label keeps whatever text and visibility it already had.
            try {
                PVEDropItemModel item = dropItemTable.getItemById(itemCode);
                mNeedItem.setText(item.getName() + " ");
                mNeedItem.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        } else {
            mNeedItem.setVisibility(View.GONE);
        }

        int strength = pveMapModel.getNeedStrength();
        if (strength > 0) {
            // The number is followed by a localized suffix string, e.g. 6 plus the suffix.
            mNeedStrength.setText(strength + getResources().getString(R.string.pve_map_detail_dtl));
            mNeedStrength.setVisibility(View.VISIBLE);
        } else {
            mNeedStrength.setVisibility(View.GONE);
        }

        // A positive code names another map that must be cleared first; its name is looked up in
        // PVE_map_Table and shown after a localized prefix.
        int unlockMapCode = pveMapModel.getNeedUnlockMap();
        if (unlockMapCode > 0) {
            try {
                PVE_map_Table table = new PVE_map_Table(mActivity);
                PVEMapModel map = table.getPVEMAPByCode(unlockMapCode);
                mNeedMap.setText(getResources().getString(R.string.pve_map_detail_xjsfb) + map.getName() + " ");
                mNeedMap.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        } else {
            mNeedMap.setVisibility(View.GONE);
        }

        // The first boss is shown by default; with no bosses the boss detail sections keep the
        // content from the previous mode.
        if(!bossList.isEmpty()) {
            setCurrentBoss(bossList.get(0));
        }
    }

    private void setCurrentBoss(PVEBossModel pveBossModel) {
        List<PVEDropItemModel> dropItems = pveBossModel.getDrop_items();
        mBossDropItemsAdapter = new PVEBossDropItemsAdapter(dropItems, this);
        mBossDropItemsList.setAdapter(mBossDropItemsAdapter);

        List<HeroModel> recommendHeros = pveBossModel.getRecommended_hero();
        mRecommendedHerosAdapter = new PVEMapRecommendHerosAdapter(recommendHeros, this);
        mRecommendedHeroList.setAdapter(mRecommendedHerosAdapter);
        mRecommendedHeroList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        List<PVEBossSkillModel> skillItems = pveBossModel.getSkills();
        // Unlike the other adapters, the skill adapter is created only once and then refilled
        // through setList on each call.
        if(mBossSkillAdapter == null) {
            mBossSkillAdapter = new PVEBossSkillAdapter(this);
            mBossSkillListView.setAdapter(mBossSkillAdapter);
        }
        mBossSkillAdapter.setList(skillItems);
    }

    /**
     * Reads the boss from the clicked grid's own adapter, so one listener serves both the page
     * grid and the pinned bar.
     */
    AdapterView.OnItemClickListener onItemClickAtBossList = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PVEBossModel model = (PVEBossModel) parent.getAdapter().getItem(position);
            setCurrentBoss(model);
        }
    };
}
