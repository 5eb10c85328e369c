/*
 * Shows a paged pull-to-refresh ranking list of PersonCharm entries, either the list selected by
 * the MEILIBANG flag or one tied to a person model and type. initProperties reads the arguments
 * and derives the cache key. getCacheList restores earlier entries from a file cache as JSON, and
 * genRequest builds the network request for each page of 20 entries. initViews adds a column-title
 * row above the data, so onItemClick maps list positions back to adapter items with an offset of
 * two. A tap then opens either a gift detail screen or a person profile.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.GiftDetailActivity;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.CharmAdapter;
import com.nd.cosbox.business.GetmyGiftsRankListRequest;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.business.model.PersonCharm;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;
import com.scrollablelayout.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:魅力榜和赠送榜（Fragment）
 */
public class CharmStandingFrag extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener, ScrollableHelper.ScrollableContainer {

    /**
     * Argument keys read in initProperties; PARAM_MODEL must hold a Serializable
     * DongTaiPersonModel, TYPE a string and MEILIBANG a boolean.
     */
    public static final String PARAM_MODEL = "model";
    public static final String TYPE = "type";
    public static final String MEILIBANG = "meilibang";
    private DongTaiPersonModel model;
    String type;
    /**
     * Taken from the MEILIBANG argument; it switches the cache key, the worth column title, the
     * request method and what an item tap opens.
     */
    private boolean mIsMeiLiBang;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, getString(R.string.charm_nodata_view));

        return view;
    }

    @Override
    public View getScrollableView() {
        // Hands the inner ListView, not the pull-to-refresh wrapper, to the ScrollableHelper
        // container so the scroll position it reads is that of the list itself.
        return mListView.getRefreshableView();
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        if (getArguments() != null) {
            model = (DongTaiPersonModel) getArguments().getSerializable(PARAM_MODEL);
            type = getArguments().getString(TYPE);
            mIsMeiLiBang = getArguments().getBoolean(MEILIBANG);
        }
        // Runs only after the arguments are read, since the key depends on them; the non-MEILIBANG
        // branch needs model to be set.
        setCacheKey();
    }

    private void setCacheKey() {
        if (mIsMeiLiBang) {
            mCacheKey = MEILIBANG;
        } else {
            // The parts are joined with no separator, so type "1" and uid "42" give the key
            // "Charm_142".
            mCacheKey = "Charm_" + type + model.getUid();
        }
    }

    /**
     * Builds a title row from the same layout as the data rows: the icon is hidden, the user block
     * is centred, and the worth title depends on mIsMeiLiBang.
     */
    View getHeadView() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.item_charm_standing, null);
        TextView place = (TextView) view.findViewById(R.id.place);
        View icon = view.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView worth = (TextView) view.findViewById(R.id.worth);
        View mainView = view.findViewById(R.id.user);
        // Copies the existing layout params into FrameLayout params so that a gravity can be set
        // on them.
        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(mainView.getLayoutParams());
        frameLayout.gravity = Gravity.CENTER;
        mainView.setLayoutParams(frameLayout);
        place.setText(R.string.ranking);
        name.setText(R.string.names);
        if (mIsMeiLiBang) {
            worth.setText(R.string.charm_worth);
        }else {
            worth.setText(R.string.charm_send_worth);
        }
        place.setTextSize(15);
        place.setTextColor(getResources().getColor(R.color.search_box_tv));
        name.setTextColor(getResources().getColor(R.color.search_box_tv));
        worth.setTextColor(getResources().getColor(R.color.search_box_tv));
        return view;
    }


    @Override
    protected void initViews() {
        super.initViews();
        ListView view2 = mListView.getRefreshableView();
        // This header takes a list position ahead of the data, which is why onItemClick subtracts
        // two rather than one.
        view2.addHeaderView(getHeadView());
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected ArrayList getCacheList() {
        Cache.CacheInterface cache = Cache.newCache(getActivity(), Cache.CacheType.File);
        String string = cache.get(mCacheKey);
        Gson gson = new Gson();
        // Parses the cached JSON into PersonCharm entries; Gson returns null when the cache holds
        // no string for the key.
        return (ArrayList<PersonCharm>) gson.fromJson(string, new TypeToken<List<PersonCharm>>() {
        }.getType());
    }

    @Override
    protected Request<?> genRequest(String... param) {
        GetmyGiftsRankListRequest.PostParam postParam = new GetmyGiftsRankListRequest.PostParam();
        postParam.params.sid = CosApp.getmTiebaUser().getSid();
        // Offset paging with a page size of 20: page 0 starts at 0 and page 3 at 60, so the limit
        // set below must stay equal to this multiplier.
        postParam.params.start = mCurrentPage * 20;
        postParam.params.type = type;
        postParam.params.uid = model.getUid();
        // The order of these checks matters. The method from PostParam stays unless the model has
        // type 1, and the MEILIBANG check comes last, so it overrides the type-1 method.
        if (model.getType() == 1) {
            postParam.method = "12-5";
        }
        if (mIsMeiLiBang) {
            postParam.method = "7-6";
        }
        postParam.params.limit = 20;
        GetmyGiftsRankListRequest request = new GetmyGiftsRankListRequest(this, this, postParam);
        return request;
    }

    @Override
    public void addOnNoDataView() {
        super.addOnNoDataView();
    }

    @Override
    protected CharmAdapter getAdapter() {
        return new CharmAdapter(getActivity(), mListView);
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Two rows come before the data, one of them the title row added in initViews, so data
        // starts at position 2; for example, position 5 reads adapter item 3.
        if (position >= 2) {
            PersonCharm mPersonCharmModel = (PersonCharm) mAdapter.getItem(position - 2);
            // Gift details open only for a non-MEILIBANG list whose model uid matches the
            // signed-in user; any other tap opens the tapped person's profile.
            if (!mIsMeiLiBang && model.getUid().equals(CosApp.getmTiebaUser().getUid())) {
                Intent intent = new Intent(mActivity, GiftDetailActivity.class);
                intent.putExtra("sendUid", mPersonCharmModel.uid + "");
                intent.putExtra("sendUname", mPersonCharmModel.nickname);
                intent.putExtra("ownuid", model.getUid());
                // Marks models of type 1, the same type that switches the request method in
                // genRequest.
                intent.putExtra("zhandui", model.getType() == 1 ? true : false);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, OtherPersonActivity.class);
                intent.putExtra("uid", mPersonCharmModel.uid + "");
                intent.putExtra("title", mPersonCharmModel.nickname);
                mActivity.startActivity(intent);
            }
        }
    }
}
