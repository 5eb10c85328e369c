/*
 * Shows a paged, pull-to-refresh list of schedules for one game, inside a title bar with a back
 * button and an optional right button. The game id, title and URL come from the fragment arguments
 * read in inflateView. The id drives both the file-cache key and each page request, while the URL
 * decides whether the right button appears and is the page that button opens through
 * WebViewHorizonActivity.startDuizhentu. Paging, caching and adapter wiring are left to
 * PullToRefreshNetListFragment through the overridden hooks.
 */
package com.nd.cosbox.fragment;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.WebViewHorizonActivity;
import com.nd.cosbox.adapter.UnproGameScheduleAdapter;
import com.nd.cosbox.business.graph.UnproScheduleRequest;
import com.nd.cosbox.business.graph.model.UnproSchedule;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.Request;
import com.scrollablelayout.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

public class GameScheduleFragment extends PullToRefreshNetListFragment
        implements ScrollableHelper.ScrollableContainer, View.OnClickListener {
    public static final String GAME_ID = "game_id";
    public static final String GAME_TITLE = "game_title";
    public static final String GAME_URL = "game_url";

    private String gameId;
    private String title;
    private String url;

    ImageButton btnBack;

    TextView tvTitle;

    ImageView btnRight;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_game, null);

        // Without arguments, all three fields stay null: the title is empty, the right button is
        // hidden and the cache key becomes "gamenull".
        if (getArguments() != null) {
            gameId = getArguments().getString(GAME_ID);
            title = getArguments().getString(GAME_TITLE);
            url = getArguments().getString(GAME_URL);
        }


        btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        btnRight = (ImageView) view.findViewById(R.id.btnRight);

        view.findViewById(R.id.onlylz_tv).setVisibility(View.GONE);

        btnBack.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        // This is a vertical gradient between two colours from y 0 to y 40. CLAMP keeps the end
        // colour for any text pixels below 40.
        Shader shader = new LinearGradient(0, 0, 0, 40,
                0xFFF9E65E, 0xFFDCA216, Shader.TileMode.CLAMP);

        tvTitle.getPaint().setShader(shader);


        if (!StringUtils.isNullEmpty(url)) {
            btnRight.setImageResource(R.drawable.icon_dzt);
            btnRight.setVisibility(View.VISIBLE);
        } else {
            btnRight.setVisibility(View.GONE);
        }

        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setText(title);

        mCacheKey = "game" + gameId;
        // noMore is an inherited flag that this class sets once here and never changes.
        noMore = true;

        return view;
    }


    @Override
    protected ArrayList getCacheList() {
        // Reads the JSON stored under mCacheKey from the file cache. Gson builds an ArrayList for
        // a List type token, which is why assigning the result to an ArrayList works at run time.
        String value = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        Gson gson = new Gson();
        ArrayList<UnproSchedule> list = gson.fromJson(value, new TypeToken<List<UnproSchedule>>() {
        }.getType());
        return list;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        UnproScheduleRequest request = new UnproScheduleRequest(this,
                UnproScheduleRequest.getSchedules(gameId, mCurrentPage * mPageCount, mPageCount));
        return request;
    }

    @Override
    protected UnproGameScheduleAdapter getAdapter() {
        UnproGameScheduleAdapter adapter = new UnproGameScheduleAdapter(getActivity());
        return adapter;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    public View getScrollableView() {
        return mListView.getRefreshableView();
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first. The back button is checked separately after the switch, and it
        // finishes the host activity.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnRight:
                //对战图
                WebViewHorizonActivity.startDuizhentu(getActivity(), url);
                break;
            default:
                break;
        }
        if (R.id.btnBack == v.getId()) {
            getActivity().finish();
        }
    }
}
