/*
 * Shows the logged-in user's heroes and, in a cover flow, the skins of one selected hero. initView
 * builds the views and the cover-flow adapter with one placeholder entry. initData then asks the
 * server for the user's hero codes and resolves each code through the local hero table. Each
 * resolved hero gets a round icon in a horizontal strip and an entry in a grid. initSkinView
 * refills the shared mData list from the local skin table, first for the first resolved hero and
 * later for whichever icon is tapped.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.HeroGridAdapter;
import com.nd.cosbox.business.GetHeroListRequest;
import com.nd.cosbox.business.model.MeRequestParam;
import com.nd.cosbox.business.model.MyHeroListModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.database.table.HeroSkin_Table;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.model.HeroSkinModel;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.widget.CoverFlowAdapter;
import com.nd.cosbox.widget.GameEntity;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import it.moondroid.coverflow.components.ui.containers.FeatureCoverFlow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("deprecation")
public class MyHeroActivity extends BaseNetActivity {
    /**
     * Strip that holds the round hero icons; each icon carries its hero code as a tag, which the
     * click handler reads back.
     */
    private LinearLayout mHaveHeroHv;
    private CoverFlowAdapter mAdapter;
    private FeatureCoverFlow mCoverFlow;
    private GridView mHeroGrid;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDpOption;
    /**
     * Backing list shared with the cover-flow adapter; initSkinView clears and refills it, and it
     * starts with one entry of empty strings so the cover flow has an item before any skins load.
     */
    private ArrayList<GameEntity> mData = new ArrayList<GameEntity>(0);
    /**
     * Filled in response order with every hero the local table resolves; the grid adapter is built
     * from it.
     */
    private List<HeroModel> mHeroModels = new ArrayList<HeroModel>();

    private static final String TAG = "COSBOX";
    private SlidingUpPanelLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coverflow);
        // initView must run first, because the response callback uses the image loader, options,
        // strip and cover-flow adapter it creates.
        initView();
        initData();
    }

    public void initData() {
        MeRequestParam mr = new MeRequestParam();
        mr.userId = CosApp.getmTiebaUser().getUid();
        // Without a user id no request is queued, and the cover flow keeps only its placeholder
        // entry.
        if (mr.userId != null) {
            GetHeroListRequest request = new GetHeroListRequest(
                    new Response.Listener<MyHeroListModel>() {
                        @Override
                        public void onResponse(MyHeroListModel response) {
                            // A null response or null list leaves the strip empty and the grid
                            // without an adapter.
                            if (response != null && response.getHeroList() != null) {
                                JSONArray list = response.getHeroList();
                                Hero_Table table = new Hero_Table(MyHeroActivity.this);
                                // Ensures that skins load for only one hero when the response
                                // arrives. It is cleared only after a hero resolves, so for the
                                // codes [x, y] with x not found, y's skins are shown.
                                boolean flag = true;
                                for (int i = 0; i < list.length(); i++) {
                                    HeroModel model = null;
                                    try {

                                        // Each element is cast to Integer and looked up locally; a
                                        // null model is skipped below.
                                        model = table.getHeroById((Integer) list.get(i));

                                    } catch (JSONException e) {
                                        // A failed read is only logged; the model stays null and
                                        // that entry adds nothing.
                                        e.printStackTrace();

                                    }
                                    if (model != null) {
                                        mHeroModels.add(model);
                                        CircleImageView modelv = new CircleImageView(
                                                MyHeroActivity.this);

                                        mImageLoader.displayImage(model.getIcon(), modelv,
                                                mDpOption);
                                        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        // setMargins takes pixels, so each icon gets 8 px on every
                                        // side regardless of screen density.
                                        layoutparams.setMargins(8, 8, 8, 8);
                                        modelv.setTag(model.getCode());
                                        // the first hero's skins are shown initially
                                        if (flag) {
                                            initSkinView(model.getCode());
                                        }
                                        flag = false;
                                        modelv.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // Tapping any icon reloads the cover flow with that
                                                // hero's skins.
                                                initSkinView((Integer) v.getTag());

                                            }
                                        });
                                        mHaveHeroHv.addView(modelv, layoutparams);
                                    }
                                }
                                // The grid gets its adapter once, after the loop, so it lists
                                // every resolved hero at once.
                                mHeroGrid.setAdapter(new HeroGridAdapter(mHeroModels,
                                        MyHeroActivity.this));
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CommonUI.toastVolleyError(MyHeroActivity.this, error);
                        }
                    }, mr
                    );
            // The request runs asynchronously on the base class's queue; either listener is called
            // later.
            mRequestQuee.add(request);
        }
    }

    public void initView() {
        setTitle(getString(R.string.myhero_title));
        setLeftButtonVisibility(View.VISIBLE);
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        mHaveHeroHv = (LinearLayout) findViewById(R.id.herolistLl);
        mHeroGrid = (GridView) findViewById(R.id.heroGrid);
        mCoverFlow = (FeatureCoverFlow) findViewById(R.id.coverflow);
        mAdapter = new CoverFlowAdapter(this);
        // Placeholder entry, replaced when initSkinView clears mData.
        mData.add(new GameEntity("", ""));
        mAdapter.setData(mData);
        mCoverFlow.setAdapter(mAdapter);

        mLayout = ((SlidingUpPanelLayout) findViewById(R.id.sliding_layout));
        // The panel callbacks only log and do not change any state.
        mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i(TAG, "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelExpanded(View panel) {
                Log.i(TAG, "onPanelExpanded");
            }

            @Override
            public void onPanelCollapsed(View panel) {
                Log.i(TAG, "onPanelCollapsed");
            }

            @Override
            public void onPanelAnchored(View panel) {
                Log.i(TAG, "onPanelAnchored");
            }

            @Override
            public void onPanelHidden(View panel) {
                Log.i(TAG, "onPanelHidden");
            }
        });
        Button btnShow = ((Button) findViewById(R.id.extend));
        // LinkMovementMethod lets links inside the button's text respond to taps.
        btnShow.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public void initSkinView(int hero_code) {
        mData.clear();
        HeroSkin_Table skin_table = new HeroSkin_Table(this);
        List<HeroSkinModel> skins = skin_table.getSkinsByHero(hero_code);
        LogUtils.d("sgl", "pict_length" + skins.size());
        // Walks the skins from last to first, so the cover flow lists them in reverse table order;
        // skins [a, b, c] become entries [c, b, a].
        for (int j = skins.size() - 1; j > -1; j--) {
            // The image address is a fixed base path with the skin's icon file name appended; the
            // skin name becomes the entry's caption.
            mData.add(new GameEntity("https://images.example/newscos/images/box/skin/" + skins.get(j).getIcon(), skins.get(j).getName()));
        }
        mAdapter.setData(mData);
        // Drops the cover flow's cached item views and returns it to the first position, then
        // re-sets the adapter so it rebuilds from the refilled mData.
        mCoverFlow.clearCache();
        mCoverFlow.scrollToPosition(0);
        mCoverFlow.setAdapter(mAdapter);
    }
}
