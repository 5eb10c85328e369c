/*
 * Loads gift records page by page into a pull-to-refresh list. load builds one of two requests
 * depending on whether a sender uid is set. DealGiftList appends the returned page to mData, sets
 * isEnd, redraws and stops the refresh indicator, and convert fills each row. The sender uid, name
 * and team flag should be set before load, because load picks its request type and parameters from
 * them at call time. Items that are not SendGift fall back to showing their string value, which is
 * what the name-only constructor relies on.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.GetMySendGiftListRequest;
import com.nd.cosbox.business.GetOtherSendMeGiftListRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.MySendGiftList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 送礼明细列表，分页加载。没有送礼人uid时列出自己送出的礼物，
 * 有则列出该人送给ownUid（个人或战队）的礼物。
 */
public class GiftDetailAdapter<T> extends RefreshAdapterBase<T> {
    private String mOwnUid;
    private String mSendUid;
    private String mSendUname;
    /** ownUid是战队时为true */
    private boolean mZhandui;
    /**
     * Gift icons are drawn with the default image options. Receiver avatars use the options built
     * with R.drawable.default_icon.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mDpOption = CosApp.getDefaultImageOptions();
    private DisplayImageOptions mDpOptionHeadIcon = CosApp.getDefaultImageOptions(R.drawable.default_icon);

    public GiftDetailAdapter(Activity context, List<T> list, int layoutId, PullToRefreshListView listview) {
        super(context, list, layoutId, listview);
    }

    /**
     * 只列出名字、不分页加载的列表
     */
    public GiftDetailAdapter(Activity context, List<T> names) {
        // The PullToRefreshListView here is created on the spot and is not one shown on screen.
        // refreshComplete calls on this adapter therefore reach only that new instance.
        this(context, names, R.layout.item_friend_gift, new PullToRefreshListView(context));
    }

    public void setmOwnUid(String ownUid) {
        mOwnUid = ownUid;
    }

    public void setmSendUid(String sendUid) {
        mSendUid = sendUid;
    }

    public void setmSendUname(String sendUname) {
        mSendUname = sendUname;
    }

    public void setmQueue(RequestQueue queue) {
        mQueue = queue;
    }

    public void setmZhandui(boolean zhandui) {
        mZhandui = zhandui;
    }

    @Override
    public void convert(ViewHolder holder, T item) {
        TextView tvName = holder.getView(R.id.tv_name);
        if (item instanceof MySendGiftList.SendGift) {
            MySendGiftList.SendGift gift = (MySendGiftList.SendGift) item;
            ImageView ivHead = holder.getView(R.id.iv_head);
            // 我送出的礼物显示收礼人，别人送的显示送礼人
            if (StringUtils.isNullEmpty(mSendUid)) {
                tvName.setText(gift.getRecv_name());
                ivHead.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(gift.getRecv_avatar(), ivHead, mDpOptionHeadIcon);
            } else {
                // In the received mode every row comes from the same sender, so each row shows the
                // single mSendUname and the avatar view is hidden.
                tvName.setText(mSendUname);
                ivHead.setVisibility(View.GONE);
            }
            // The gift name and count render as, for example, "Rose×3", and the charm as "+10".
            // The send time goes through TimeUtil.format2HumanTime.
            mImageLoader.displayImage(gift.getIcon(), (ImageView) holder.getView(R.id.iv_gift), mDpOption);
            ((TextView) holder.getView(R.id.tv_num)).setText(gift.getGift_name() + "×" + gift.getGift_num());
            ((TextView) holder.getView(R.id.tv_content)).setText("+" + gift.getCharm());
            ((TextView) holder.getView(R.id.tv_time)).setText(TimeUtil.format2HumanTime(gift.getSnd_time()));
        } else {
            // Non-gift items, such as the plain names from the second constructor, set only
            // tv_name from their toString text.
            tvName.setText(String.valueOf(item));
        }
    }

    @Override
    public void load() {
        // One handler type serves both requests because both answer with MySendGiftList.
        DealGiftList deal = new DealGiftList();
        if (StringUtils.isNullEmpty(mSendUid)) {
            GetMySendGiftListRequest.PostParam param = new GetMySendGiftListRequest.PostParam();
            param.params.sid = CosApp.getmTiebaUser().getSid();
            // start is an item offset, not a page number. Page 2 with mPageSize 20 gives start 40
            // and limit 20, which asks for items 40 to 59.
            param.params.start = mCurrentPage * mPageSize;
            param.params.limit = mPageSize;
            mQueue.add(new GetMySendGiftListRequest(deal, param));
        } else {
            GetOtherSendMeGiftListRequest.PostParam param = new GetOtherSendMeGiftListRequest.PostParam();
            param.params.sid = CosApp.getmTiebaUser().getSid();
            param.params.own_uid = mOwnUid;
            param.params.uid = mSendUid;
            // type is 1 when mZhandui is set and 0 otherwise, so own_uid is sent together with its
            // kind.
            param.params.type = mZhandui ? 1 : 0;
            param.params.start = mCurrentPage * mPageSize;
            param.params.limit = mPageSize;
            mQueue.add(new GetOtherSendMeGiftListRequest(deal, param));
        }
    }

    /**
     * 一页不足mPageSize条时认为没有下一页
     */
    class DealGiftList implements RequestHandler<MySendGiftList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure the page counter is stepped back by one, so the next load computes its
            // start offset from the previous page number again. The error toast and the refresh
            // stop still run.
            mCurrentPage--;
            CommonUI.toastVolleyError(mContext, error);
            refreshComplete();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(MySendGiftList response) {
            if (response.getData() != null) {
                // Results are appended and never replace mData, so earlier pages stay in the list.
                // The unchecked raw-List cast means T must be compatible with the element type of
                // response.getData().
                mData.addAll((List) response.getData());
                // Example with mPageSize 20: a full page of 20 leaves isEnd false, so another load
                // may follow. A page of 7, or a null data list, ends paging.
                isEnd = response.getData().size() < mPageSize;
            } else {
                isEnd = true;
            }
            notifyDataSetChanged();
            refreshComplete();
        }
    }

    /**
     * Stops the pull-to-refresh indicator on mListView. Both the success and the failure path call
     * it as their last step.
     */
    void refreshComplete() {
        mListView.onRefreshComplete();
    }
}
