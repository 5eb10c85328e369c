/*
 * Shows another user's currency counts, heroes and skins. The caller passes a profile, a screen
 * title and a user id as intent extras under the three public keys. The profile fills the three
 * counters directly. The user id drives two independent server requests. The hero request resolves
 * codes through the local hero table into a horizontal list that opens a detail screen on tap. The
 * skin request resolves codes through the local skin table into image-and-name cards appended to a
 * row. Each callback updates only its own views, so the responses may arrive in either order.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.HeroGridAdapter;
import com.nd.cosbox.business.GetHeroListRequest;
import com.nd.cosbox.business.QueryHeroSkinRequest;
import com.nd.cosbox.business.model.MeRequestParam;
import com.nd.cosbox.business.model.MyHeroListModel;
import com.nd.cosbox.business.model.MySkinList;
import com.nd.cosbox.business.model.ProfileModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.database.table.HeroSkin_Table;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.model.HeroSkinModel;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.widget.HorizontalListView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyHeroAndSkinActivity extends BaseNetActivity {
    /**
     * Intent extra keys read in onCreate: a ProfileModel under ME_PARAM, a title string under
     * ME_TITLE and a user id string under USERID.
     */
    public static String ME_PARAM = "me_param";
    public static String ME_TITLE = "me_title";
    public static String USERID = "userid";
    private HorizontalListView mHeroGrid;
    private List<HeroModel> mHeroModels = new ArrayList<HeroModel>();
    private TextView mGoldTv;
    private TextView mDiamentTv;
    private TextView mBaoshiTv;
    /**
     * May be null when the caller passes no profile; the counters then keep their layout text.
     */
    private ProfileModel mZjModel;
    private String userIdStr;
    private TextView mHaveSkinTv;
    private LinearLayout mSkinsLl;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDpOption;
    private String title;
    private TextView mHaveHeroTv;
    private LinearLayout mHaveHeroHv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_hero);
        // Extras are read before initView, because initView sets the title from them.
        mZjModel = (ProfileModel) getIntent().getSerializableExtra(ME_PARAM);
        title = getIntent().getStringExtra(ME_TITLE);
        userIdStr = getIntent().getStringExtra(USERID);
        // Set up before initData, because the skin callback loads images with them.
        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
        initView();
        initData();

    }

    public void initView() {
        setTitle(title);
        setLeftButtonVisibility(View.VISIBLE);
        mHeroGrid = (HorizontalListView) findViewById(R.id.usedHeroll);
        mHaveSkinTv = (TextView) findViewById(R.id.have_skin_tv);
        mHaveHeroTv = (TextView) findViewById(R.id.have_hero_tv);
        mGoldTv = (TextView) findViewById(R.id.gold);
        mDiamentTv = (TextView) findViewById(R.id.diament);
        mBaoshiTv = (TextView) findViewById(R.id.baoshi);

        mSkinsLl = (LinearLayout) findViewById(R.id.skins_ll);

    }

    public void initData() {
        if (mZjModel != null) {
            // Shows money, rmb and PVE money as plain decimal numbers.
            mGoldTv.setText(String.valueOf(mZjModel.getMoney()));
            mDiamentTv.setText(String.valueOf(mZjModel.getRmb()));
            mBaoshiTv.setText(String.valueOf(mZjModel.getPVEMoney()));
        }
        MeRequestParam mr = new MeRequestParam();
        mr.userId = userIdStr;
        // A missing user id means neither request is sent, and both lists stay empty.
        if (mr.userId != null) {
            getHeroList(mr);
            getSkinList(mr);
        }

    }

    void getHeroList(MeRequestParam mr) {
        GetHeroListRequest request = new GetHeroListRequest(
                new Response.Listener<MyHeroListModel>() {
                    @Override
                    public void onResponse(MyHeroListModel response) {
                        if (response != null && response.getHeroList() != null) {
                            JSONArray list = response.getHeroList();
                            Hero_Table table = new Hero_Table(MyHeroAndSkinActivity.this);
                            LogUtils.d("getHeroList", "getHeroList" + ":" + list.length());
                            // The count uses the raw list length, including entries skipped below,
                            // so [3, null, 5] shows 3 while at most two heroes appear.
                            mHaveHeroTv.setText(getString(R.string.have_hero, list.length()));
                            for (int i = 0; i < list.length(); i++) {
                                HeroModel model = null;
                                try {
                                    // Elements are read as strings, so both numbers and numeric
                                    // strings parse; a JSON null reads as "null" and is skipped.
                                    if (list.getString(i) != null && !list.getString(i).equals("null")) {
                                        model = table.getHeroById(Integer.parseInt(list.getString(i)));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                                if (model != null) {
                                    mHeroModels.add(model);
                                }
                            }
                            // The adapter is built once, after the loop, from the same list the
                            // click handler indexes.
                            mHeroGrid.setAdapter(new HeroGridAdapter(mHeroModels, MyHeroAndSkinActivity.this));
                            mHeroGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent toDetailIntent = new Intent(MyHeroAndSkinActivity.this, HeroDetailFragment.class);
                                    // The position indexes mHeroModels, which matches the
                                    // adapter's order, and the hero code is sent as a string extra
                                    // named "id".
                                    toDetailIntent.putExtra("id", "" + mHeroModels.get(position).getCode());
                                    startActivity(toDetailIntent);

                                }
                            });
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastVolleyError(MyHeroAndSkinActivity.this, error);
            }
        }, mr
        );
        mRequestQuee.add(request);
    }

    void getSkinList(MeRequestParam mr) {
        QueryHeroSkinRequest queryHeroSkinRequest = new QueryHeroSkinRequest(
                new Response.Listener<MySkinList>() {

                    @Override
                    public void onResponse(MySkinList response) {
                        if (response != null) {
                            // Only code 0 fills the skin views; any other code leaves the count
                            // and the row unchanged.
                            if (response.getCode() == 0) {
                                mHaveSkinTv.setText(getString(R.string.have_hero_skin, response.getSkinList().length()));
                                JSONArray jl = response.getSkinList();
                                for (int i = 0; i < jl.length(); i++) {
                                    Integer skinCode = null;
                                    try {
                                        // An element that is not an int stops the loop; skins
                                        // already added stay, and later ones are not shown.
                                        skinCode = jl.getInt(i);
                                        LogUtils.d("sgl", "skinCode____" + skinCode);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        break;
                                    }
                                    HeroSkin_Table skin_table = new HeroSkin_Table(MyHeroAndSkinActivity.this);
                                    // Each skin code is looked up in the local skin table.
                                    HeroSkinModel skin = skin_table.getSkinsByCode(skinCode);
                                    LogUtils.d("sgl", "skin" + skin.getIcon());
                                    // Only skins whose icon name is non-empty and not the text
                                    // "null" get a card; the others still count in the total shown
                                    // above.
                                    if (skin.getIcon() != null && !"".equals(skin.getIcon()) && !"null".equals(skin.getIcon())) {
                                        View view = LayoutInflater.from(MyHeroAndSkinActivity.this).inflate(R.layout.view_hero_skin, null);
                                        ImageView image = (ImageView) view.findViewById(R.id.view_hero_skin);
                                        TextView name = (TextView) view.findViewById(R.id.view_hero_name);
                                        mImageLoader.displayImage("https://images.example/newscos/images/box/skin/" + skin.getIcon(), image, mDpOption);
                                        name.setText(skin.getName());
                                        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                        wm.getDefaultDisplay().getWidth();
                                        LinearLayout.LayoutParams params;
                                        // each skin takes a third of the screen width
                                        params = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth() / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        view.setLayoutParams(params);
                                        // Cards are appended in response order to the row.
                                        mSkinsLl.addView(view);
                                    }
                                }
                            }


                        }

                    }
                }, new Response.ErrorListener() {

            // Skin request errors are ignored, unlike hero request errors, which show a toast.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, mr
        );

        mRequestQuee.add(queryHeroSkinRequest);
    }


}
