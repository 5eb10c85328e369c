/*
 * Shows a paged list of comments on one target and lets the user post, reply to, report and delete
 * them. The comment_type argument chooses, in parallel branches, which ReplyRequest query lists
 * the comments, which one builds a new comment or reply, and which count event is posted. An
 * absent or unlisted type falls to the bet variant. Tapping a row opens an operation popup, and
 * its reply choice stores the row in mReplyComment, which turns the next commit() into a reply
 * until DealCommit clears it after a successful post. Successful posts and deletes each post a
 * count event.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.ReportBetCommonActivity;
import com.nd.cosbox.adapter.CommontBetAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.ReplyRequest;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.BetCommentList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.widget.BottomPopWindowCommonOperation;
import com.nd.cosbox.widget.CommonPopupWindowConfirm;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 评论列表（最新在前），底部可以发表评论或回复某条评论，点击评论可回复、举报、删除自己的评论。
 * 参数："commentId" 被评论对象的id，"srcname" 它的名称，"comment_type" 对象的类型：
 * 不传为竞猜，"1"/"3" 非职业赛事，"2" 职业赛事，"4" 对战，"5" 资讯（另需"articleUrl"）。
 * 评论数变化时发出对应详情页的计数事件。
 */
public class CommentBetListFragment extends PullToRefreshNetListFragment<BetCommentList> implements AdapterView.OnItemClickListener {
    public static final String PARAM_ID = "commentId";
    public static final String PARAM_SRCNAME = "srcname";
    public static final String PARAM_TYPE = "comment_type";
    public static final String PARAM_ARTICLE_URL = "articleUrl";

    private String mId;
    private String mSrcName;
    private String mType;
    private String mArticleUrl;
    private EditText mEtContent;
    private TextView mTvCommit;
    /** 正在回复的评论，为null时是直接评论 */
    private BetComment mReplyComment;

    @Override
    protected void initProperties() {
        super.initProperties();
        // The fragment must have an arguments bundle. A missing key leaves its field null, and a
        // null type selects the bet branches everywhere.
        mId = getArguments().getString(PARAM_ID);
        mSrcName = getArguments().getString(PARAM_SRCNAME);
        mType = getArguments().getString(PARAM_TYPE);
        mArticleUrl = getArguments().getString(PARAM_ARTICLE_URL);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_comment_bet_list, null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, mActivity.getString(R.string.reply_nodata));
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(mSrcName);
        CommonUI.setTextShadowBg(tvTitle);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        mEtContent = (EditText) view.findViewById(R.id.et_reply_content);
        mTvCommit = (TextView) view.findViewById(R.id.tv_reply_commit);
        mTvCommit.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected ArrayList getCacheList() {
        return null;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        // Maps the type to the adapter's reply type. Null gives 0, "1" and "3" both give 1, and
        // any other value is parsed, so "2" gives 2 and "5" gives 5. A non-numeric type throws
        // NumberFormatException here.
        int replyType = 0;
        if ("1".equals(mType) || "3".equals(mType)) {
            replyType = 1;
        } else if (mType != null) {
            replyType = Integer.parseInt(mType);
        }
        return new CommontBetAdapter(mActivity, mRequestQuee, replyType);
    }

    @Override
    protected Request<?> genRequest(String... params) {
        String token = CosApp.getToken();
        // Paging is by item offset, not page number: with mCurrentPage 2 and mPageCount 20, the
        // query starts at item 40.
        int offset = mCurrentPage * mPageCount;
        String query;
        if ("1".equals(mType) || "3".equals(mType)) {
            query = ReplyRequest.getUnproSaishiCommontList(token, mId, 0, offset, mPageCount);
        } else if ("2".equals(mType)) {
            query = ReplyRequest.getSaishiCommontList(token, mId, 0, offset, mPageCount);
        } else if ("4".equals(mType)) {
            query = ReplyRequest.getDuelCommontList(token, mId, 0, offset, mPageCount);
        } else if ("5".equals(mType)) {
            query = ReplyRequest.getArticleCommontList(token, mId, 0, offset, mPageCount);
        } else {
            query = ReplyRequest.getBetCommontList(token, mId, 0, offset, mPageCount);
        }
        return new ReplyRequest(this, query);
    }

    /**
     * 发表评论或回复mReplyComment
     */
    private void commit() {
        // Trimming first means input of only spaces counts as empty and is rejected below.
        String content = mEtContent.getText().toString().trim();
        // Sensitive words are replaced with "*" before the emptiness check and before escaping, so
        // the server receives the masked text.
        content = SensitivewordFilter.getInstance().replaceSensitiveWord(content, SensitivewordFilter.MIN_MATCH_TYPE, "*");
        if (TextUtils.isEmpty(content)) {
            CommonUI.toastMessage(mActivity, mActivity.getString(R.string.content_no_empty));
            return;
        }
        // Escaping is applied last, to the already filtered and checked text.
        content = StringEscapeUtils.escapeString(content);
        String token = CosApp.getToken();
        String params;
        if (mReplyComment != null) {
            // A reply names the author (the uid parsed to int, so a non-numeric uid throws), the
            // comment being answered, and the target mId.
            int toUid = Integer.parseInt(mReplyComment.getUid());
            String toId = mReplyComment.getId();
            if ("1".equals(mType) || "3".equals(mType)) {
                params = ReplyRequest.replyUnprofessionalGameOtherUser(token, toUid, toId, mId, content);
            } else if ("2".equals(mType)) {
                params = ReplyRequest.replyGameOtherUser(token, toUid, toId, mId, content);
            } else if ("4".equals(mType)) {
                params = ReplyRequest.replyDuelOtherUser(token, toUid, toId, mId, content);
            } else if ("5".equals(mType)) {
                // Only the article type also sends mArticleUrl, and a top-level article comment
                // also carries mSrcName.
                params = ReplyRequest.replyArticleOtherUser(token, toUid, toId, mId, mArticleUrl, content);
            } else {
                params = ReplyRequest.replyBetOtherUser(token, toUid, toId, mId, content);
            }
        } else {
            if ("1".equals(mType) || "3".equals(mType)) {
                params = ReplyRequest.replyUnprofessionalGameId(token, mId, content);
            } else if ("2".equals(mType)) {
                params = ReplyRequest.replyGameRefid(token, mId, content);
            } else if ("4".equals(mType)) {
                params = ReplyRequest.replyDuelId(token, mId, content);
            } else if ("5".equals(mType)) {
                params = ReplyRequest.replyArticleId(token, mId, mArticleUrl, mSrcName, content);
            } else {
                params = ReplyRequest.replyBetRefid(token, mId, content);
            }
        }
        // 等结果回来再允许提交，避免重复发送
        mTvCommit.setClickable(false);
        // The result goes to DealCommit rather than to this fragment's list handler, so the post
        // response does not replace the list contents.
        mRequestQuee.add(new ReplyRequest(new DealCommit(), params));
    }

    /**
     * 通知详情页评论数加一或减一
     */
    private void postCommentCount(boolean isAdd) {
        // Each type posts its own event class on the default EventBus, chosen by the same branches
        // as the requests. A new type therefore needs a branch here as well as in genRequest and
        // commit.
        if ("1".equals(mType) || "3".equals(mType)) {
            EventBusManager.NotifyUnprofessionalGameCommCount event = new EventBusManager.NotifyUnprofessionalGameCommCount();
            event.isAdd = isAdd;
            EventBus.getDefault().post(event);
        } else if ("2".equals(mType)) {
            EventBusManager.NotifyGameCommmCount event = new EventBusManager.NotifyGameCommmCount();
            event.isAdd = isAdd;
            EventBus.getDefault().post(event);
        } else if ("4".equals(mType)) {
            EventBusManager.NotifyDuelCommentCount event = new EventBusManager.NotifyDuelCommentCount();
            event.isAdd = isAdd;
            EventBus.getDefault().post(event);
        } else if ("5".equals(mType)) {
            EventBusManager.NotifyArticleCommentCount event = new EventBusManager.NotifyArticleCommentCount();
            event.isAdd = isAdd;
            EventBus.getDefault().post(event);
        } else {
            EventBusManager.NotifyBetCommmCount event = new EventBusManager.NotifyBetCommmCount();
            event.isAdd = isAdd;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its clicks first. Posting also requires haveNetOrNot to pass,
        // otherwise nothing is sent.
        super.onClick(v);
        if (v.getId() == R.id.btnBack) {
            mActivity.finish();
        } else if (v.getId() == R.id.tv_reply_commit) {
            if (haveNetOrNot(mActivity)) {
                commit();
            }
        }
    }

    /**
     * 弹出回复、举报、删除（只对自己的评论）的操作窗口
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id, not position, indexes mList, because position also counts the pull-to-refresh
        // header. Header and footer rows report id -1 and are ignored, and so are taps while no
        // user is logged in.
        if (id > -1 && CosApp.getmTiebaUser() != null) {
            BetComment comment = (BetComment) mList.get((int) id);
            // Only the author's own comment gets a delete label; for anyone else an empty label is
            // passed.
            String delete = CosApp.getmTiebaUser().getUid().equals(comment.getUid()) ? mActivity.getString(R.string.delete) : "";
            BottomPopWindowCommonOperation window = new BottomPopWindowCommonOperation(mActivity, new DoOperate(comment),
                    mActivity.getString(R.string.reply), mActivity.getString(R.string.report), delete,
                    mActivity.getString(R.string.cancel));
            window.showAtLocation(mActivity, mActivity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private class DoOperate implements BottomPopWindowCommonOperation.DoOperation {
        private BetComment comment;

        DoOperate(BetComment comment) {
            this.comment = comment;
        }

        @Override
        public void doOperation1() {
            // The reply target stays set until a post succeeds or another row's reply is chosen,
            // even if the keyboard is dismissed.
            mReplyComment = comment;
            mEtContent.setHint(mActivity.getString(R.string.reply));
            mEtContent.requestFocus();
            InputMethodUtils.showSoftInputMethod(mActivity, mEtContent);
        }

        @Override
        public void doOperation2() {
            Intent intent = new Intent(mActivity, ReportBetCommonActivity.class);
            // The whole comment object is handed to the report screen as an extra.
            intent.putExtra(ReportBetCommonActivity.PARAM_MODEL, comment);
            startActivity(intent);
        }

        @Override
        public void doOperation3() {
            CommonPopupWindowConfirm confirm = new CommonPopupWindowConfirm(mActivity, getString(R.string.confirm_to_delete),
                    new CommonPopupWindowConfirm.ConfirmOperation() {
                        @Override
                        public void Confirm() {
                            // Deletion uses deleteBetReply with the comment id, whatever the
                            // comment type.
                            mRequestQuee.add(new ReplyRequest(new DealDelete(comment),
                                    ReplyRequest.deleteBetReply(CosApp.getToken(), comment.getId())));
                        }
                    });
            confirm.showAtLocation(mActivity, mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private class DealCommit implements RequestHandler<BetCommentList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mActivity, error.getMessage());
            // Re-enabling on failure as well as on success keeps the button usable after a failed
            // post.
            mTvCommit.setClickable(true);
        }

        @Override
        public void onResponse(BetCommentList response) {
            mTvCommit.setClickable(true);
            if (response.comment != null) {
                CommonUI.toastMessage(mActivity, response.comment.getMsg());
            }
            mEtContent.setText("");
            mEtContent.setHint("");
            // Clearing mReplyComment and the hint returns the box to top-level commenting for the
            // next post.
            mReplyComment = null;
            InputMethodUtils.hideSoftInput(mActivity, mEtContent);
            postCommentCount(true);
            // The count event goes out first, then reset() from the base class restarts the list.
            reset();
        }
    }

    private class DealDelete implements RequestHandler<BetCommentList> {
        private BetComment comment;

        DealDelete(BetComment comment) {
            this.comment = comment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mActivity, error.getMessage());
        }

        @Override
        public void onResponse(BetCommentList response) {
            if (response.delComment != null) {
                CommonUI.toastMessage(mActivity, response.delComment.getMsg());
            }
            // The delete is applied locally: the same comment object is removed from mList and the
            // adapter redrawn, without reloading.
            mList.remove(comment);
            mAdapter.notifyDataSetChanged();
            postCommentCount(false);
        }
    }
}
