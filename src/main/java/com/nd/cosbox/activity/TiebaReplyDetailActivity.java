/*
 * Shows one forum reply (a floor) with its nested replies, and lets the user answer a nested reply
 * or delete one. The floor comes from an intent extra or, when that extra is absent, from a detail
 * request keyed by the static mpid and the thread id; either way initDataWithIntent fills the
 * header and installs the list adapter before loadReplyComments pages in nested replies. Paging,
 * posting and deleting all change the floor's own reply list, and refreshWithReplyComments pushes
 * that list into the adapter, so the adapter must exist before any refresh. Successful posts and
 * deletes are broadcast on EventBus.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.RepeatTiebaRequest;
import com.nd.cosbox.business.TiebaDeleteRepeatRequest;
import com.nd.cosbox.business.TiebaDetailReplyRequest;
import com.nd.cosbox.business.TiebaMoreReplyRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.Comment;
import com.nd.cosbox.business.model.CommentListModel;
import com.nd.cosbox.business.model.MyReplyModel;
import com.nd.cosbox.business.model.ReplyComment;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.business.model.TiebaReplyList;
import com.nd.cosbox.business.model.TiebaResponse;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.event.TiebaAddReplyEvent;
import com.nd.cosbox.event.TiebaRemoveReplyEvent;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ProTextView;
import com.nd.cosbox.widget.SpenEditText;
import com.nd.cosbox.widget.smiley.SmileyView;
import com.nd.cosbox.widget.smiley.Smileyhelper;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TiebaReplyDetailActivity extends BaseNetActivity {

    /**
     * Intent extra keys read in initData; PARAM_REPLY holds the Comment whose presence decides
     * whether a network request is needed.
     */
    public static final String PARAM_REPLY = "reply"; // 回复对象
    public static final String PARAM_REPLY_MODEL = "replymodel"; // 回复对象
    public static final String PARAM_REPLYCOMMENT = "replycomment"; // 回复的回复对象
    public static final String PARAM_TIEZI_ID = "tieziid"; // 帖子ID
    public static final String PARAM_ISSEND = "isEnd"; // 是否回复了贴子
    public static final String PARAM_FID = "fid";
    /**
     * Used by initDataWithRequest as the reply id when no Comment extra arrives; being static it
     * is shared by every instance and is never reset here.
     */
    public static String mpid;


    /**
     * Sent with reply and delete requests; reply() uses it only when replyModel is null.
     */
    String fid;

    /**
     * showDeleteDiaolog handles COMMENT_DELETE and COMMENT_REPEAT_DELETE in one branch;
     * TIEZI_DELETE matches no case there, so it would show no dialog.
     */
    private static final int COMMENT_DELETE = 1;
    private static final int COMMENT_REPEAT_DELETE = 2;
    private static final int TIEZI_DELETE = 0;
    private static final int MAX_SIZE_OF_TWEET = 2000;

    /**
     * The floor being shown; its getReplyPost() list is the data behind the nested reply list.
     */
    private Comment mTiebaComment; // 帖子回复
    private String mTieziID;

    /**
     * Target of the next reply or delete; set from the intent, a list tap or a delete icon tap,
     * and the send button does nothing while it is null.
     */
    private ReplyComment mReplyComment; // 回复的回复

    private NoScrollGridView mNsvImage;
    private NoScrollListView mCommentListView;
    private PullToRefreshScrollView mScrollView;
    private Button mSendBtn;
    private TextView mTitleView;

    // comment
    private PendantView mAvatarImageView;
    private TextView mNickNameTextView;
    private TextView mTimeTextView;
    private ProTextView mContentTextView;
    LinearLayout mMedalLL;
    ImageView mVIv;
    private LinearLayout mCommentInputBar;
    private SpenEditText mCommentEditText;
    /**
     * Local copy of the reply being posted, built before the request so the success handler can
     * add it to the list once the server pid is known.
     */
    private ReplyComment mAddReply; // 需要增加的回复对象

    /* 表情切换布局 */
    private SmileyView mSmileyView;

    /**
     * Pages already loaded; the request offset is mCurrentPage * pageCount, so after two pages of
     * 20 the next request starts at 40.
     */
    private int mCurrentPage;// 当前加载页数
    private int pageCount = 20; // 一页的数据条数
    /**
     * Not used for layout here; only passed on inside TiebaAddReplyEvent.
     */
    private boolean mIsEnd = false; // true 为回复帖子 false 不是回复帖子

    /**
     * When present, its fid takes precedence over the fid field in reply().
     */
    MyReplyModel replyModel;
    /**
     * Set by selectReply to the formatted prefix for another user's reply, or to an empty string
     * for the user's own.
     */
    String replyString;

    /**
     * initView must run before initData, because initData writes into the views that initView
     * looks up.
     */
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.tieba_reply_detail);
        initView();
        initData();
    }

    /**
     * Hides the smiley panel when the screen loses focus, so it is not left open on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mSmileyView != null) {
            if (mSmileyView.isShowing()) {
                mSmileyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The avatar and nickname open the floor author's profile; the smiley button swaps between
     * panel and keyboard; send posts only when a reply target is set.
     */
    public void onClick(View view) {
        super.onClick(view);
        if (view.equals(mAvatarImageView)) {
            Intent intent = new Intent(mCtx, OtherPersonActivity.class);
            intent.putExtra("title", mTiebaComment.getAuthor());
            intent.putExtra("uid", mTiebaComment.getAuthorid());
            startActivity(intent);

        } else if (view.equals(mNickNameTextView)) {
            Intent intent = new Intent(mCtx, OtherPersonActivity.class);
            intent.putExtra("title", mTiebaComment.getAuthor());
            intent.putExtra("uid", mTiebaComment.getAuthorid());
            startActivity(intent);

        } else if (view.getId() == R.id.smiley) {
            // Collapses the keyboard before showing the panel and reopens it after hiding the
            // panel, so the two never show together.
            if (mSmileyView.getVisibility() == View.GONE) {
                InputMethodUtils.collapseSoftInputMethod (mCtx,mCommentEditText.getWindowToken());
                mSmileyView.setVisibility(View.VISIBLE);
            } else {
                mSmileyView.setVisibility(View.GONE);
                InputMethodUtils.showSoftInputMethod(mCtx, mCommentListView);

            }

        } else if (view.equals(mSendBtn)) {
            if (mReplyComment != null) {
                reply();
            }

        }
    }

    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview_container);
        // Only pulling up does work, loading the next page of nested replies; pulling down is a
        // no-op.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadReplyComments();
            }
        });
        mCommentListView = (NoScrollListView) findViewById(R.id.comment_list);
        mNsvImage = (NoScrollGridView) findViewById(R.id.img_grid_view);
        mCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a nested reply makes it the reply target and updates the input hint for
                // it.
                ReplyComment reply = (ReplyComment) parent.getAdapter().getItem(position);
                mReplyComment = reply;
                selectReply(reply);

            }
        });
        mSendBtn = (Button) findViewById(R.id.send_btn);
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        setLeftButtonVisibility(View.VISIBLE);
        findViewById(R.id.btnRight).setVisibility(View.GONE);

        // comment
        mAvatarImageView = (PendantView) findViewById(R.id.follow_icon);
        mNickNameTextView = (TextView) findViewById(R.id.nickname);
        mTimeTextView = (TextView) findViewById(R.id.time);
        mContentTextView = (ProTextView) findViewById(R.id.content);

        mCommentInputBar = (LinearLayout) findViewById(R.id.show_commend);
        mCommentEditText = (SpenEditText) findViewById(R.id.commend);
        mSmileyView = (SmileyView) findViewById(R.id.commentSmileyView);
        // Connects the smiley panel to the edit text so chosen smileys are written into it.
        InputMethodUtils.initSmileyView(mSmileyView, mCommentEditText);

        mSendBtn.setOnClickListener(this);
        mAvatarImageView.setOnClickListener(this);
        mNickNameTextView.setOnClickListener(this);
        findViewById(R.id.smiley).setOnClickListener(this);
        mVIv = (ImageView) findViewById(R.id.v);
        mMedalLL = (LinearLayout) findViewById(R.id.medals);

    }

    /**
     * Reads all extras first, then fills the screen from the Comment extra or, without one,
     * fetches the floor over the network.
     */
    private void initData() {
        Intent intent = getIntent();
        mTiebaComment = intent.getParcelableExtra(PARAM_REPLY);
        mReplyComment = intent.getParcelableExtra(PARAM_REPLYCOMMENT);
        replyModel = intent.getParcelableExtra(PARAM_REPLY_MODEL);

        mTieziID = intent.getStringExtra(PARAM_TIEZI_ID);
        mIsEnd = intent.getBooleanExtra(PARAM_ISSEND, false);
        fid = intent.getStringExtra(PARAM_FID);

        if (null != mTiebaComment) {
            initDataWithIntent();
            loadReplyComments();
        } else {
            // 通过接口拿数据
            initDataWithRequest();
        }
    }

    /**
     * Fills the header from mTiebaComment and installs the nested reply adapter; both the intent
     * path and the request path call it before loadReplyComments.
     */
    private void initDataWithIntent() {
        if (mReplyComment != null) {
            selectReply(mReplyComment);
        }

        // Floor 0 gets the post detail title; any other floor number is formatted into the floor
        // title, e.g. 3 gives the title for floor 3.
        if (mTiebaComment.getFloorNum() == 0) {
            mTitleView.setText(R.string.tiezi_detail);
        } else {
            mTitleView.setText(getString(R.string.floor, mTiebaComment.getFloorNum()));
        }
        mNickNameTextView.setText(mTiebaComment.getAuthor());
        mTimeTextView.setText(mTiebaComment.getCreateTimeStr(this));
        ImageLoader.getInstance().displayImage(mTiebaComment.getPhotoUrl(), mAvatarImageView.getIvHead(), CosApp.getDefaultImageOptions(R.drawable.default_icon));

        CommonUI.setMetals(mTiebaComment.getMedal(), mCtx, mVIv, mNickNameTextView, mMedalLL, mAvatarImageView);
        if (mTiebaComment.getPictures() != null && mTiebaComment.getPictures().size() != 0) {
            // Grid width is the screen width minus 50dp of margins, converted to pixels.
            ImageGridUtils.setImgToGrid(mNsvImage, mTiebaComment.getPictures(), mCtx, mCtx.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(mCtx, 50.0F));
            mNsvImage.setVisibility(View.VISIBLE);
        }
        SpannableString ss = TiebaUtils.resolveSmiley(this, mTiebaComment.getText(), 32);
        // A null or empty result shows empty text and skips link resolution.
        if (ss == null || ss.toString().equals("")) {
            mContentTextView.setText("");
        } else {
            String ssss = ss.toString();

            // Links found in the text become clickable spans, which need the movement method set
            // next to respond to taps.
            mContentTextView.setText(CommonUtils.resolveUrl(this, ssss, ss));
            mContentTextView.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
        }


        // The adapter receives this same list object; refreshWithReplyComments later replaces it
        // through setList.
        List<ReplyComment> comments = mTiebaComment.getReplyPost();
        mCommentListView.setAdapter(new CommonAdapter<ReplyComment>(this, comments, R.layout.item_comment_follow) {

            @Override
            public void convert(final ViewHolder holder, final ReplyComment comment) {
                // Lets setCommentContent write the leading text, then appends the content with
                // smileys resolved at size 32.
                TextView contentTv = (TextView) holder.getView(R.id.follow_content);

                String content = comment.getText();
                TiebaUtils.setCommentContent(comment, mContext, contentTv, content);

                SpannableString sss = TiebaUtils.resolveSmiley(mContext, content, 32);
                contentTv.append(sss);
                contentTv.setVisibility(View.VISIBLE);
                // The delete icon is added only when uidIsCurrentOrIsAdmin accepts the comment's
                // author id; without LinkMovementMethod the clickable span would not receive taps.
                if (TiebaUtils.uidIsCurrentOrIsAdmin(comment.getAuthorid())) {
                    contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                    ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.btn_delete_n_1);
                    // Both spans cover index 0 to 1, so the tu_blank string must be at least one
                    // character long; the image replaces that character with the delete icon.
                    SpannableString spanStr = new SpannableString(getString(R.string.tu_blank));
                    ClickableSpan clickableSpan = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            // Records the tapped comment so the delete success handler removes
                            // exactly this item from the list.
                            mReplyComment = comment;
                            String pid = comment.getPid();
                            LinearLayout layout = (LinearLayout) widget.getTag(R.id.tag_view);
                            showDeleteDiaolog(COMMENT_REPEAT_DELETE, pid);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                        }
                    };

                    spanStr.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spanStr.setSpan(clickableSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    contentTv.append(spanStr);

                }
            }
        });

        // With no nested replies the list is hidden and pull-up paging is switched off.
        if (comments.size() == 0) {
            mCommentListView.setVisibility(View.GONE);
            mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Requests the page at offset mCurrentPage * pageCount for this floor and merges the result
     * into mTiebaComment's reply list.
     */
    private void loadReplyComments() {
        TiebaMoreReplyRequest.PostParam params = new TiebaMoreReplyRequest.PostParam();
        params.params.pid = mTiebaComment.getPid();
        params.params.tid = mTieziID;
        params.params.start = mCurrentPage * pageCount;
        TiebaMoreReplyRequest quest = new TiebaMoreReplyRequest(new Response.Listener<TiebaReplyList>() {

            public void onResponse(TiebaReplyList response) {
                if (null != response.getData()) {
                    // Fewer than pageCount items means this was the last page, so pull-up is
                    // disabled; a full page of 20 leaves pull-up enabled for another request.
                    if (response.getData().size() < pageCount) {
                        mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    // The first page replaces the list passed in with the intent, and later pages
                    // append to it, so items are not shown twice.
                    if (mCurrentPage == 0) {

                        mTiebaComment.setReplyPost(response.getData());
                    } else {
                        mTiebaComment.getReplyPost().addAll(response.getData());
                    }
                    refreshWithReplyComments(mTiebaComment.getReplyPost());
                    // The page counter advances only after non-null data arrives, so an error
                    // repeats the request at the same offset.
                    mCurrentPage++;
                    // Stops the pull-up indicator one second later on a new Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastVolleyError(mCtx, error);
            }
        }, params);

        mRequestQuee.add(quest);
    }

    /**
     * Opens the input bar and focuses the edit text for the chosen reply.
     */
    private void selectReply(ReplyComment replyComment) {

        mCommentInputBar.setVisibility(View.VISIBLE);
        // 如果选中的是自己的回复，就恢复
        if (replyComment.getAuthorid().equals(CosApp.getmTiebaUser().getUid())) {
            mCommentEditText.setHint(R.string.reply);
            mCommentEditText.setText("");
            replyString = "";
        } else {
            replyString = String.format((getResources().getString(R.string.reapeat_sb) + " "), replyComment.getAuthor());
            mCommentEditText.setHint(String.format((getResources().getString(R.string.reapeat_sb) + " "), replyComment.getAuthor()));
        }
        mCommentEditText.requestFocus();

    }

    /**
     * Sends the edit text as a reply to mReplyComment after converting emoji, rejecting empty or
     * over-long text, and checking the network.
     */
    private void reply() {
        String comment = mCommentEditText.getEditableText().toString();

        // 隐藏输入软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
        comment = Smileyhelper.getInstance().getWeiboEmojiToSend(comment);

        // Rejects both an empty string and one made only of whitespace.
        if (!TextUtils.isEmpty(comment) && (!TextUtils.isEmpty(comment.trim()))) {
            // Only the first element of the word count array is checked, against a limit of 2000.
            float[] strLength = TiebaUtils.getWordCount(comment, false);
            if (strLength[0] > 2000) {
                CommonUI.toastMessage(mCtx, R.string.over_more_word);
                return;
            }

            InputMethodUtils.collapseSoftInputMethod (mCtx,mCommentEditText.getWindowToken());
            RepeatTiebaRequest.PostParam param = new RepeatTiebaRequest.PostParam();
            param.params = new RepeatTiebaRequest.PostParam.Params();
            if (replyModel != null) {
                param.params.fid = replyModel.getFid();
            } else {
                param.params.fid = "" + fid;
            }

            param.params.tid = mTieziID;
            // pid is the target's main reply pid and replypostid is the target's own pid, so the
            // new reply stays under the same floor.
            param.params.pid = mReplyComment.getMainreplypid();
            param.params.replypostid = mReplyComment.getPid();
            param.params.content = new ArrayList<String>();

            param.params.content.add(comment);
            param.params.sid = CosApp.getmTiebaUser().getSid();
            // The network check comes after the params are built but before mAddReply is created,
            // so nothing local changes when offline.
            if (!checkNetWork()) {
                CommonUI.toastMessage(mCtx, R.string.please_connect_network);
                return;
            }


            // Uses the device clock for the creation time and the current forum user as author;
            // the server pid is filled in later by DealRepeatListener.
            mAddReply = new ReplyComment();
            mAddReply.setParentpid(mReplyComment.getPid());
            mAddReply.setCreateTime(new Date().getTime());
            mAddReply.setAuthorid(CosApp.getmTiebaUser().getUid());
            mAddReply.setAuthor(CosApp.getmTiebaUser().getUserName());
            mAddReply.setMainreplypid(mReplyComment.getMainreplypid());
            mAddReply.setTextToMsg(comment);
            mAddReply.setReplyname(mReplyComment.getAuthor());
            DealRepeatListener dealRepeatListener = new DealRepeatListener();
            RepeatTiebaRequest repeatTiebaRequest = new RepeatTiebaRequest(dealRepeatListener, dealRepeatListener, param);
            // The input bar is hidden while the request runs; both the success and the error
            // handler show it again.
            mCommentInputBar.setVisibility(View.GONE);
            mRequestQuee.add(repeatTiebaRequest);

        } else {
            CommonUI.toastMessage(mCtx, R.string.not_empty);
        }
    }


    /**
     * Fetches the floor by mpid and thread id, with start and limit set to 0, and then follows the
     * same path as the intent case.
     */
    private void initDataWithRequest() {
        TiebaDetailReplyRequest.PostParam params = new TiebaDetailReplyRequest.PostParam();
        params.params.pid = mpid;
        params.params.tid = mTieziID;
        params.params.replyPostStart = 0;
        params.params.replyPostLimit = 0;
        TiebaDetailReplyRequest detaiRequest = new TiebaDetailReplyRequest(new Response.Listener<CommentListModel>() {
            public void onResponse(CommentListModel response) {
                if (null != response.getData() && !response.getData().isEmpty()) {
                    // Only the first returned element is used as the floor.
                    mTiebaComment = (Comment) response.getData().get(0);
                    initDataWithIntent();
                    loadReplyComments();
                } else {
                    CommonUI.toastMessage(mCtx, R.string.nodata);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastVolleyError(mCtx, error);

            }
        }, params);

        mRequestQuee.add(detaiRequest);
    }

    /**
     * Asks for confirmation, then sends a delete request for the given pid with the session id,
     * fid and thread id.
     */
    private void showDeleteDiaolog(final int deleteType, final String id) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mCtx);

        switch (deleteType) {

            case COMMENT_DELETE:
            case COMMENT_REPEAT_DELETE:
                builder.setMessage(getResources().getString(R.string.confirm_to_delete));
                builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TiebaDeleteRepeatRequest.PostParam param = new TiebaDeleteRepeatRequest.PostParam();
                        param.params.pid = id;
                        param.params.sid = CosApp.getmTiebaUser().getSid();
                        param.params.fid = "" + fid;
                        param.params.tid = mTieziID;
                        TiebaDeleteRepeatRequest request = new TiebaDeleteRepeatRequest(new Response.Listener<ServerStatus>() {
                            public void onResponse(ServerStatus response) {

                                // The text code "0" means success; any other code shows the
                                // server's message and leaves the list unchanged.
                                if (response.getCode().equals("0")) {
                                    CommonUI.toastMessage(mCtx, R.string.delete_success);
                                    // Removes mReplyComment, the item recorded when the delete
                                    // icon was tapped, before refreshing and broadcasting the
                                    // removal.
                                    mTiebaComment.getReplyPost().remove(mReplyComment);
                                    refreshWithReplyComments(mTiebaComment.getReplyPost());
                                    EventBus.getDefault().post(new TiebaRemoveReplyEvent(mReplyComment));
                                } else {
                                    CommonUI.toastMessage(mCtx, response.getMsg());
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                CommonUI.toastVolleyError(mCtx, error);
                            }
                        }, param);

                        mRequestQuee.add(request);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    /**
     * Shows or hides the list depending on whether it is empty, then hands the list to the
     * adapter; the cast needs the adapter installed by initDataWithIntent.
     */
    private void refreshWithReplyComments(List<ReplyComment> replyComments) {
        if (replyComments.size() == 0) {
            mCommentListView.setVisibility(View.GONE);
        } else {
            mCommentListView.setVisibility(View.VISIBLE);
        }
        ((CommonAdapter<ReplyComment>) mCommentListView.getAdapter()).setList(replyComments);
    }

    /**
     * Handles both outcomes of the reply request from reply() and uses the shared mAddReply.
     */
    class DealRepeatListener implements RequestHandler<TiebaResponse> {


        public void onResponse(TiebaResponse response) {
            // Only a non-null response changes the list.
            if (response != null) {
                mAddReply.setPid(response.getPid());

                CommonUI.toastMessage(mCtx, R.string.post_success);
                // The new reply is appended at the end of the loaded list, whatever page the list
                // has reached.
                mTiebaComment.getReplyPost().add(mAddReply);
                refreshWithReplyComments(mTiebaComment.getReplyPost());

                mCommentInputBar.setVisibility(View.VISIBLE);
                mCommentEditText.setText("");
                mSmileyView.setVisibility(View.GONE);

                // 通知其他页面更新数据
                EventBus.getDefault().post(new TiebaAddReplyEvent(mAddReply, mIsEnd));
                // Gives the response to showLevelUp after the list and the event are updated.
                CommonUI.showLevelUp(mCtx, response);
            }
        }

        /**
         * Shows the input bar again without clearing the edit text, so the typed reply can be sent
         * again.
         */
        public void onErrorResponse(VolleyError error) {
            mCommentInputBar.setVisibility(View.VISIBLE);
            CommonUI.toastVolleyError(mCtx, error);
        }


    }
}
