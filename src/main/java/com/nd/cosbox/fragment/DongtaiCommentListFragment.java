/*
 * Shows the comments on one tweet in a pull-to-refresh list that loads more only when pulled from
 * the bottom, and deletes a comment after the user confirms. The caller sets the tweet and user id
 * through setmDongtai and setUid. Without a tweet, initProperties sets no cache key and genRequest
 * returns null. Deletion goes from an EventBus event to a confirmation dialog, then to a queued
 * ReplyRequest whose DealDongtaiCommentDeleteListener updates the list and posts follow-up events.
 * The fragment registers on EventBus in initProperties and unregisters in onDestroy.
 */
package com.nd.cosbox.fragment;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.DongtaiCommentAdapter;
import com.nd.cosbox.business.PostDongtaiCommentDeleteRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.ReplyRequest;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.BetCommentList;
import com.nd.cosbox.business.graph.model.TweetModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.scrollablelayout.ScrollableHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DongtaiCommentListFragment extends PullToRefreshNetListFragment implements
        ScrollableHelper.ScrollableContainer {
    TweetModel tweetModel;
    String uid;

    /**
     * Delivered on the main thread by EventBus, so the dialog can be built directly; nothing is
     * sent until the positive button is pressed.
     */
    public void onEventMainThread(EventBusManager.NotifyTiebaDongtaiCommentDelete event) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setMessage(R.string.confirm_to_delete);
        builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CommonUI.LoadingDialog(mActivity);
                // The listener keeps the event's comment object so the success path can remove
                // that exact entry from mList.
                ReplyRequest delComment = new ReplyRequest(new DealDongtaiCommentDeleteListener(event.comment), ReplyRequest.deleteReply(event.comment.getId()));
                mRequestQuee.add(delComment);
                PostDongtaiCommentDeleteRequest.PostParam deleteParam = new PostDongtaiCommentDeleteRequest.PostParam();
                deleteParam.params.sid = CosApp.getmTiebaUser().getSid();
            }
        });
        builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Scrolls the list back to the first row over 500 ms, then reloads from the first page through
     * reset.
     */
    public void onEventMainThread(EventBusManager.NotifyMoveToTop moveToTop) {
        ((ListView) mListView.getRefreshableView()).smoothScrollToPositionFromTop(0, 0, 500);
        reset();
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        EventBus.getDefault().register(this);
        canRefresh = false;
        // The cache key is per tweet, so a tweet with id 42 caches under "DongtaiComment_42" and
        // tweets never share cached comments.
        if (tweetModel != null)
            mCacheKey = "DongtaiComment_" + tweetModel.id;
    }

    @Override
    protected ArrayList getCacheList() {
        // Reads the cached JSON for this tweet and parses it as a list of BetComment; a missing
        // entry gives null from Gson rather than an empty list.
        String cacheJson = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        return new Gson().fromJson(cacheJson, new TypeToken<List<BetComment>>() {
        }.getType());
    }

    @Override
    protected Request<?> genRequest(String... richtexts) {
        if (null == tweetModel) {
            return null;
        }
        // The offset is the page index times the page size, so page 0 with size 10 asks for rows
        // 0–9 and page 2 asks for rows 20–29.
        return new ReplyRequest(this, ReplyRequest.getTweetList(tweetModel.getId(), mCurrentPage * mPageCount, mPageCount));
    }

    @Override
    protected DongtaiCommentAdapter getAdapter() {
        // The adapter gets the shared request queue, the tweet and the uid, so rows can send their
        // own requests.
        return new DongtaiCommentAdapter(getActivity(), mRequestQuee, tweetModel, uid);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_pulltorefresh, null);
        return v;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, getString(R.string.no_comment));

        // Only pulling up from the end is allowed, which loads the next page; there is no
        // pull-down refresh here.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    public void addOnNoDataView() {
        super.addOnNoDataView();
        mListView.setEmptyView(mNoDataView);
        // With no comments, pulling is switched off so an empty list cannot start a load-more.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void reMoveNoDataView() {
        super.reMoveNoDataView();
        mListView.removeView(mNoDataView);
    }

    @Override
    public View getScrollableView() {
        return mListView.getRefreshableView();
    }

    /**
     * Handles the server reply to a delete request for one comment and keeps the local list in
     * step with it.
     */
    class DealDongtaiCommentDeleteListener implements RequestHandler<BetCommentList> {

        BetComment mCommentModel;

        DealDongtaiCommentDeleteListener(BetComment commentModel) {
            mCommentModel = commentModel;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastMessage(mActivity, error.getMessage());
        }

        @Override
        public void onResponse(BetCommentList response) {
            CommonUI.MissLoadingDialog();
            // If the reply has no delComment part, only the loading dialog is dismissed and the
            // list stays unchanged.
            if (response.delComment != null) {
                CommonUI.toastMessage(mActivity, response.delComment.getMsg());
                // A status of 0 is treated as a successful delete; any other status only shows the
                // server message.
                if (response.delComment.getStatus() == 0) {
                    if (mList != null && mCommentModel != null) {
                        // Removes the comment that the delete event carried, then posts
                        // NotifyDongtaiCommentDelete so other screens can react before the list
                        // redraws.
                        mList.remove(mCommentModel);
                        EventBusManager.NotifyDongtaiCommentDelete event = new EventBusManager.NotifyDongtaiCommentDelete();
                        EventBus.getDefault().post(event);
                        notifyDataChange();
                    }
                    // Posted on every successful delete, even when the list or comment is null;
                    // DongtaiListFragment reacts by switching its list to pull-from-start mode.
                    EventBusManager.NotifyFleshMeBody event = new EventBusManager.NotifyFleshMeBody();
                    event.Uid = uid;
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setmDongtai(TweetModel tweetModel) {
        this.tweetModel = tweetModel;
    }
}
