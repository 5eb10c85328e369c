/*
 * Searches users by the name passed in the SEARCH extra and shows the matches in a pull-to-refresh
 * list, twenty per page. onCreate validates the query and builds the title bar. initView wires
 * pull-down to reload from page zero and pull-up to fetch the next page. setData binds the adapter
 * and starts the first load after a second. refreshData sends one request per page, and its
 * callbacks share mCurrentPage, isStart, isEnd and the two isFirst flags with the listeners: a
 * first page replaces the list, a later page is appended, and empty or offline results show the
 * no-data view.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.business.SearchUserNameRequest;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.business.model.TiebaUserList;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.cosbox.widget.PendantView;
import com.nd.thirdlibs.ndvolley.NoConnectionError;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户贴吧列表<br/>
 */
public class SearchResultListFragment extends BaseNetFragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra key holding the user name to search for; the screen closes at once when it is
     * missing or empty.
     */
    public static final String SEARCH      = "SEARCH";

    PullToRefreshListView   mListView;
    TextView tvTitle;
    ImageButton btnBack;

    CommonAdapter mAdapter;

    private View                         headerRl;
    /**
     * Zero-based page index, which refreshData turns into a request offset of mCurrentPage * 20.
     */
    private int                          mCurrentPage = 0;
    /**
     * Set once a page returns no data, so pull-up stops sending requests; only a pull down clears
     * it.
     */
    private boolean                      isEnd        = false;
    /**
     * True while the next response is for the first page, which then replaces the list instead of
     * being appended to it.
     */
    private boolean                      isStart      = true;
    List<TiebaUser>                      mTiebaList   = new ArrayList<TiebaUser>();
    private DisplayImageOptions          mDpOption;
    private final ImageLoader            mImageLoader = ImageLoader.getInstance();

    public String mSearch;

    private List<Item>                   mOrderItems = new ArrayList<Item>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrepeat_list);

        mSearch = getIntent().getStringExtra(SEARCH);

        // Checked before any view lookup, so a blank query never reaches the request.
        if (mSearch == null || mSearch.equals("")) {
            CommonUI.toastMessage(this, R.string.attention_toast_need_search_content);
            finish();
            return;
        }

        mListView = (PullToRefreshListView) findViewById(R.id.tieba_list);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        // Vertical gradient over the first 40 pixels of the title text, clamped to the end colour
        // below that.
        Shader shader = new LinearGradient(0, 0, 0, 40, 0xFFF9E65E, 0xFFDCA216, Shader.TileMode.CLAMP);
        tvTitle.getPaint().setShader(shader);

        btnBack = (ImageButton) super.findViewById(R.id.btnBack);

        tvTitle.setText(R.string.search_result);

        CommonUI.setTextShadowBg(tvTitle);

        btnBack.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        initView();
        setData();
    }

    /**
     * 销毁Fragment的时刻
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * EventBus
     * 
     * @param posting
     */
    public void onEventMainThread(EventBusManager.NotifyFlesh posting) {
        // Reloads from the first page; isEnd is left as it was.
        isStart = true;
        mCurrentPage = 0;
        isFirst_no_data = true;
        refreshData();
    }

    private void initView() {
        // Shared no-data view: it becomes the empty view when the first page is empty, and a list
        // header when offline.
        headerRl = CommonUI.getCommonNoDataView(mActivity,getString(R.string.attention_search_result_is_null));

        mListView.setOnItemClickListener(this);

        // BOTH enables the two listeners below, pull down from the top and pull up from the
        // bottom.
        mListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 0;
                isEnd = false;
                isStart = true;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once a page has come back empty, isEnd stays true here until a pull down resets
                // it, so later pull-ups only show the toast.
                if (!isEnd) {
                    mCurrentPage++;
                    refreshData();
                } else {
                    CommonUI.toastMessage(mActivity, R.string.no_more);
                    // Ends the refresh indicator after one second even though no request is sent.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * These flags make the offline header and the empty view get installed only once; a response
     * with data resets both to true.
     */
    private boolean isFirst_no_net = true;
    private boolean isFirst_no_data = true;

    @Override
    public void setData() {
        super.setData();
        mDpOption = CosApp.getDefaultImageOptions();

        // Each row shows only the avatar and the name; the relation button, badge and medal strip
        // of item_fans are hidden and cleared, because row views are reused.
        mAdapter = new CommonAdapter<TiebaUser>(this, mTiebaList, R.layout.item_fans) {
            @Override
            public void convert(ViewHolder holder, final TiebaUser item) {
                TiebaUser uInfo = item;
                PendantView iconImage = holder.getView(R.id.icon);
                TextView nickname = holder.getView(R.id.nickname);
                TextView desc = holder.getView(R.id.desc);
                ImageView my_relation_btn = holder.getView(R.id.relation_btn);
                my_relation_btn.setVisibility(View.GONE);
                LinearLayout medals = holder.getView(R.id.medals);
                ImageView mIvV = holder.getView(R.id.v);

                mImageLoader.displayImage(uInfo.getPhotourl(), iconImage.getIvHead(), mDpOption);
                mIvV.setVisibility(View.GONE);
                medals.removeAllViews();
                medals.setVisibility(View.GONE);
                nickname.setTextColor(Color.parseColor("#000000"));
                nickname.setText(uInfo.getUsername());
            }
        };

        mListView.setAdapter(mAdapter);

        // Puts the list into its refreshing state one second after the adapter is set, which
        // starts the first load through the refresh listener.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mListView.setRefreshing(true);
            }
        }, 1000);
    }

    private void refreshData() {
        SearchUserNameRequest.PostParam param = new SearchUserNameRequest.PostParam();
        // Offset of the first wanted row: with rows already loaded and mCurrentPage 2 it is 40;
        // with an empty list it is 0 whatever the page, so a failed first load restarts from the
        // top.
        param.params.start = mTiebaList.size() > 0 ? (mCurrentPage * 20) : 0;

        // Without a logged-in user there is no sid, so a toast is shown and no request is queued.
        if (CosApp.getmTiebaUser() == null) {
            CommonUI.toastMessage(CosApp.mCtx, R.string.notconnect);
            return;
        } else {
            param.params.sid = CosApp.getmTiebaUser().getSid();
            param.params.username = mSearch;
        }
        SearchUserNameRequest rq = new SearchUserNameRequest(new Response.Listener<TiebaUserList>() {

            @Override
            public void onResponse(TiebaUserList response) {
                // A first-page response counts as data even when it is empty, so an empty search
                // clears the old rows; an empty later page falls to the else branch.
                if (response.getData() != null && (response.getData().size() != 0 || isStart)) {// 表示有数据
                    // Removes the no-data view whichever way it was installed, as a child or as a
                    // list header.
                    mListView.removeView(headerRl);
                    mListView.getRefreshableView().removeHeaderView(headerRl);
                    if (isStart) {// start 是第一页数据，先清空
                        mTiebaList.clear();
                    }
                    isFirst_no_net = true;
                    isFirst_no_data = true;
                    isStart = false;

                    mTiebaList.addAll(response.getData());
                    mAdapter.setList(mTiebaList);
                } else {// 表示无数据
                    // Marks the end, so further pull-ups only show a toast.
                    isEnd = true;
                    if (isStart && isFirst_no_data) {// start 是第一页数据，先清空
                        mTiebaList.clear();
                        isFirst_no_data = false;
                        mListView.setEmptyView(headerRl);
                    } else {
                        CommonUI.toastMessage(mActivity, R.string.no_more);
                    }
                }
                // Refresh completion is delayed one second after each response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 1000);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Steps back the page that pull-up advanced, so the next pull-up asks for the same
                // page again.
                if (mCurrentPage > 0) {
                    mCurrentPage--;
                }
                // On the first connection failure the no-data view is added as a list header and
                // the rows are dropped; repeated failures only show a toast until data arrives.
                if ((error instanceof NoConnectionError) && isFirst_no_net) {
                    isFirst_no_net = false;
                    headerRl.setVisibility(View.VISIBLE);
                    mListView.getRefreshableView().addHeaderView(headerRl);
                    mTiebaList.clear();
                }
                CommonUI.toastVolleyError(mActivity, error);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 1000);
            }
        }, param);
        mRequestQuee.add(rq);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so they are subtracted: with one header present,
        // position 1 is row 0.
        TiebaUser user = mTiebaList.get(position - mListView.getRefreshableView().getHeaderViewsCount());
        Intent intent = new Intent(mActivity, OtherPersonActivity.class);
        // The uid is sent as a string.
        intent.putExtra("uid", "" + user.getUid());
        intent.putExtra("title", user.getUsername());
        startActivity(intent);
    }

}
