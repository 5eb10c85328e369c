/*
 * Shows a paged list of community messages that mention the user, fetched ten at a time through
 * the activity's request queue into a pull-to-refresh list. onCreate builds the views and adapter,
 * clears the matching notification and unread count, and a delayed setRefreshing call starts the
 * first load. Pull-down resets the page counter and the isStart flag so the next response replaces
 * the list. Pull-up advances the page unless an empty response has set isEnd. The refresh listener
 * and both response listeners share mCurrentPage, isStart and isEnd, and every path closes the
 * spinner one second later.
 */
package com.nd.cosbox.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.GetCommunityAtmeMsgRequest;
import com.nd.cosbox.business.model.CommunityReplyMsgList;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.fragment.MeFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommunityAtmeMsgAct extends BaseNetActivity implements AdapterView.OnItemClickListener {

    Context mCtx;

    PullToRefreshListView listView;

    ImageLoader mImageLoader;

    DisplayImageOptions mDpOption;

    CommonAdapter<CommunityReplyMsgList.CommunityReplyMsg> msgAdapter;
    /**
     * Backing list shared by the adapter and the response listener; it is cleared only when
     * isStart is true and otherwise grows by appending each page.
     */
    List<CommunityReplyMsgList.CommunityReplyMsg> msgs = new ArrayList<CommunityReplyMsgList.CommunityReplyMsg>();

    TextView mTitle;
    View tvNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_atme_msg);
        mCtx = this;
        initView();
        initData();

        // Clear the pending @-me notification and reset its unread count
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(8);

        // The shared counter is zeroed before the event goes out, so subscribers reading it see no
        // unread mentions; posting sticky lets subscribers that register later still get the
        // latest event.
        CosApp.getInstance().atmeCount = 0;
        EventBus.getDefault().postSticky(new EventBusManager.NotifyMsgCount());
    }

    private void initData() {

        // Each row shows the sender's avatar, name, a human-readable time and the message text;
        // tapping the avatar opens that sender's profile, passing authorid as a string (42 becomes
        // "42") and username as the title.
        msgAdapter = new CommonAdapter<CommunityReplyMsgList.CommunityReplyMsg>(mCtx, msgs,
                R.layout.item_community_atme_msg) {
            @Override
            public void convert(ViewHolder holder, final CommunityReplyMsgList.CommunityReplyMsg item) {
                ImageView icon = (ImageView) holder.getView(R.id.icon);
                TextView name = (TextView) holder.getView(R.id.name);
                TextView time = (TextView) holder.getView(R.id.time);
                TextView content = (TextView) holder.getView(R.id.content);

                mImageLoader.displayImage(item.photourl, icon, mDpOption);
                name.setText(item.username);
                time.setText(CommonUtils.format2HumanTime(CommunityAtmeMsgAct.this, item.time));
                content.setText(item.msg);
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mCtx, OtherPersonActivity.class);
                        intent.putExtra(MeFragment.UID, item.authorid + "");
                        intent.putExtra(MeFragment.TITLE, item.username);
                        startActivity(intent);
                    }
                });

            }
        };

        listView.setAdapter(msgAdapter);
        // After one second the list enters the refreshing state, which calls the pull-down
        // listener and so requests the first page; the adapter is already set by then, so the
        // response has a list to fill.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing(true);
            }
        }, 1000);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tvTitle);
        mTitle.setText(getResources().getString(R.string.community_atme));

        setLeftButtonVisibility(View.VISIBLE);

        tvNoData = findViewById(R.id.tvNoData);

        listView = (PullToRefreshListView) findViewById(R.id.list);
        // BOTH enables pull-down to reload from page one and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting isStart makes the next successful response clear msgs before adding,
                // and clearing isEnd lets pull-up load again after the list had run out.
                isStart = true;
                mCurrentPage = 1;
                isEnd = false;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once an empty page has set isEnd, pull-up sends no request; it only shows the
                // no-more toast and closes the spinner after one second.
                if (!isEnd) {
                    mCurrentPage++;
                    refreshData();
                } else {
                    CommonUI.toastMessage(mCtx, R.string.no_more);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                }

            }
        });

        mImageLoader = ImageLoader.getInstance();
        mDpOption = CosApp.getDefaultImageOptions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * mCurrentPage is one-based; isStart means the next response replaces the list; isEnd means
     * the server has returned an empty page.
     */
    private boolean isEnd = false;
    private int mCurrentPage = 1;
    private boolean isStart = true;

    public void refreshData() {
        GetCommunityAtmeMsgRequest.PostParam param = new GetCommunityAtmeMsgRequest.PostParam();

        // The sid comes from the logged-in forum user when one exists, otherwise from the locally
        // stored user id.
        if (CosApp.getmTiebaUser() != null) {
            param.params.sid = CosApp.getmTiebaUser().getSid();
        } else {
            param.params.sid = CommonUtils.getUserId(this);
        }
        // Offsets are zero-based: page 1 sends start "0" and page 3 sends start "20", each with
        // limit "10".
        int pageCount = 10;
        param.params.limit = pageCount + "";
        param.params.start = "" + (mCurrentPage - 1) * pageCount;

        GetCommunityAtmeMsgRequest request = new GetCommunityAtmeMsgRequest(
                new Response.Listener<CommunityReplyMsgList>() {
                    @Override
                    public void onResponse(CommunityReplyMsgList response) {
                        // Clearing happens before the empty check, so an empty reply to a
                        // pull-down leaves msgs empty and shows the no-data view.
                        if (isStart) {
                            msgs.clear();
                        }
                        if (response.data == null || response.data.isEmpty()) {
                            isEnd = true;
                            CommonUI.toastMessage(mCtx, R.string.no_more);
                        } else {
                            msgs.addAll(response.data);
                            msgAdapter.setList(msgs);
                        }
                        msgAdapter.notifyDataSetChanged();
                        // isStart drops to false only once the list holds something, so while it
                        // stays empty every response still clears first.
                        if (!msgs.isEmpty()) {
                            isStart = false;
                            tvNoData.setVisibility(View.GONE);
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.onRefreshComplete();
                            }
                        }, 1000);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(final VolleyError error) {
                // Errors step a pulled-up page back so the same page is requested again. The
                // spinner still closes after one second and the error is shown as a toast.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
                CommonUI.toastVolleyError(mCtx, error);
            }
        }, param);
        mRequestQuee.add(request);
    }

    @Override
    public void finish() {
        // Whenever finish runs, a caller that started this screen for a result gets RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }
}
