/*
 * Shows a paged list of replies to the user's comments and topics, loaded ten at a time into a
 * pull-to-refresh list, and opens the replied thread when a row is tapped. onCreate sets up the
 * views and adapter, clears the matching notification and unread count, and a delayed
 * setRefreshing call triggers the first load. Pull-down restarts at page one. Pull-up moves to the
 * next page until an empty response sets isEnd. The refresh listener and the two response
 * listeners share mCurrentPage, isStart and isEnd, and each path closes the spinner after one
 * second.
 */
package com.nd.cosbox.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.GetCommunityReplyMsgRequest;
import com.nd.cosbox.business.model.CommunityReplyMsgList;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.fragment.MeFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ProTextView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommunityReplyMsgAct extends BaseNetActivity implements AdapterView.OnItemClickListener {

    Context mCtx;

    PullToRefreshListView listView;

    ImageLoader mImageLoader;

    DisplayImageOptions mDpOption;

    CommonAdapter<CommunityReplyMsgList.CommunityReplyMsg> msgAdapter;

    /**
     * Backing list for the adapter, filled by the response listener and indexed by onItemClick; it
     * is cleared only when isStart is true and otherwise grows page by page.
     */
    List<CommunityReplyMsgList.CommunityReplyMsg> msgs = new ArrayList<CommunityReplyMsgList.CommunityReplyMsg>();

    TextView mTitle;
    View tvNoData;

    private static final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_reply_msg);
        mCtx = this;
        initView();
        initData();

        // Clear the pending reply notification and reset its unread count
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(7);

        // The reply counter is zeroed before the sticky event is posted, so subscribers that read
        // it, including ones registering later, see no unread replies.
        CosApp.getInstance().replyCount = 0;
        EventBus.getDefault().postSticky(new EventBusManager.NotifyMsgCount());
    }

    private void initData() {

        // Each row binds the replier's avatar into the head image inside the PendantView, loaded
        // with options built from default_icon, then the nickname, the formatted date line, the
        // reply text and a label naming what was replied to.
        msgAdapter = new CommonAdapter<CommunityReplyMsgList.CommunityReplyMsg>(this, msgs, R.layout.item_myreply) {

            @Override
            public void convert(ViewHolder holder,final CommunityReplyMsgList.CommunityReplyMsg reply) {
                CircleImageView icon = ((PendantView) holder.getView(R.id.myreply_icon)).getIvHead();
                mImageLoader.displayImage(reply.avatar, icon, CosApp
                        .getDefaultImageOptions(R.drawable.default_icon));

                TextView author = (TextView) holder.getView(R.id.myreply_nickname);
                author.setText(reply.nickname);

                TextView time = (TextView) holder.getView(R.id.myreply_time);
                time.setText(reply.getDateLineStr(CommunityReplyMsgAct.this));

                ProTextView contentTextView = (ProTextView) holder.getView(R.id.myreply_content);
                // Smiley codes are resolved at size 32; a null or empty result clears the text,
                // otherwise URLs become spans and the link movement method makes them tappable.
                SpannableString ss = TiebaUtils.resolveSmiley(mContext, reply.getText(), 32);

                if (ss == null || ss.toString().equals("")) {
                    contentTextView.setText("");
                } else {
                    contentTextView.setText(CommonUtils.resolveUrl(mContext, ss.toString(), ss));
                    contentTextView.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
                }

                ProTextView orgpostORogrthread = (ProTextView) holder.getView(R.id.myreply_orgpost);

                // reply_type 1 labels the row as a reply to the user's comment; any other value
                // labels it as a reply to the user's topic, with the subject appended and smileys
                // resolved the same way.
                if (reply.reply_type == 1) {
                    ss = TiebaUtils.resolveSmiley(mContext, "回复我的评论: " + reply.subject, 32);
                } else {
                    ss = TiebaUtils.resolveSmiley(mContext, "回复我的主题: " + reply.subject, 32);
                }

                orgpostORogrthread.setText(ss);
                // Tapping the avatar opens the replier's profile, passing uid as a string (7
                // becomes "7") and the nickname as the title.
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mCtx, OtherPersonActivity.class);
                        intent.putExtra(MeFragment.UID, reply.uid + "");
                        intent.putExtra(MeFragment.TITLE, reply.nickname);
                        startActivity(intent);
                    }
                });

            }
        };

        listView.setAdapter(msgAdapter);
        // After one second the list enters the refreshing state, which calls the pull-down
        // listener and so requests the first page into the adapter set just above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing(true);
            }
        }, 1000);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tvTitle);
        mTitle.setText(getResources().getString(R.string.community_reply));

        setLeftButtonVisibility(View.VISIBLE);

        tvNoData = findViewById(R.id.tvNoData);

        listView = (PullToRefreshListView) findViewById(R.id.list);

        // BOTH enables pull-down to reload from page one and pull-up to fetch the following page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting isStart makes the next successful response replace msgs, and clearing
                // isEnd lets pull-up work again after an empty page.
                isStart = true;
                mCurrentPage = 1;
                isEnd = false;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After isEnd is set, pull-up sends no request; it only toasts no-more and closes
                // the spinner a second later.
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
        // Position is offset by one for the pull-to-refresh header
        CommunityReplyMsgList.CommunityReplyMsg model = msgs.get(position - 1);
        // The thread id is passed as a string extra named "id", so tid 77 becomes "77".
        Intent intent = new Intent(this, TiebaCommentActivity.class);
        intent.putExtra("id", model.tid + "");
        startActivity(intent);
    }


    /**
     * mCurrentPage is one-based; isStart means the next response replaces the list; isEnd means an
     * empty page has come back.
     */
    private boolean isEnd = false;
    private int mCurrentPage = 1;
    private boolean isStart = true;

    public void refreshData() {
        GetCommunityReplyMsgRequest.PostParam param = new GetCommunityReplyMsgRequest.PostParam();

        // The sid comes from the logged-in forum user when there is one, otherwise from the
        // locally stored user id.
        if (CosApp.getmTiebaUser() != null) {
            param.params.sid = CosApp.getmTiebaUser().getSid();
        } else {
            param.params.sid = CommonUtils.getUserId(this);
        }
        // Offsets are zero-based: page 1 sends start "0", page 4 sends start "30", always with
        // limit "10".
        int pageCount = 10;
        param.params.limit = pageCount + "";
        param.params.start = "" + ((mCurrentPage - 1) * pageCount);
        // Captures the page this request asks for, so the error listener can tell whether the
        // counter has moved since it was sent.
        final int requestPage = mCurrentPage;

        GetCommunityReplyMsgRequest request = new GetCommunityReplyMsgRequest(
                new Response.Listener<CommunityReplyMsgList>() {
                    @Override
                    public void onResponse(CommunityReplyMsgList response) {
                        // Clearing runs before the empty check, so an empty reply to a pull-down
                        // leaves the list empty and shows the no-data view.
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
                        // isStart turns false only once the list has rows; while it stays empty
                        // every response clears first.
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

                // A failed later page steps the page counter back so the next pull-up asks for it
                // again. The spinner still closes after one second and the error is shown as a toast.
                if (requestPage > 1 && mCurrentPage == requestPage) {
                    // A pull-up to page 3 that fails moves the counter back to 2; if a pull-down
                    // has reset the counter to 1 meanwhile, it is left alone.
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
        // Whenever finish runs, a caller that started this screen for a result receives RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }
}
