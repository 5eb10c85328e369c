/*
 * Shows one match season: the season comes either serialized in the launch intent or from a
 * network fetch by id, and initView then builds the tabbed pages and starts the comment preview.
 * The tab set depends on the season's league flag, its type and whether the playoffs have started.
 * A bottom bar shows a scrolling preview of recent comments and the comment count, and it opens an
 * input box whose text is sent as a reply and, if the checkbox is on, also posted to the feed.
 * gameSeasonModel and gameId are shared by nearly every handler, so initView must run only after
 * the model is set. EventBus events from other screens adjust the count and refresh the preview.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.business.PostDongtaiRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GameSeasonModelRequest;
import com.nd.cosbox.business.graph.ReplyRequest;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.BetCommentList;
import com.nd.cosbox.business.graph.model.GameSeasonByIdModel;
import com.nd.cosbox.business.graph.model.GameSeasonModel;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.CPLGameBetFragment;
import com.nd.cosbox.fragment.CommentBetListFragment;
import com.nd.cosbox.fragment.GameMatchListFragment;
import com.nd.cosbox.fragment.GameNewsFragment;
import com.nd.cosbox.fragment.GameScoresFragment;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.MarqueeLayout;
import com.nd.cosbox.widget.MarqueeLayoutAdapter;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The link key is the same host that syscDongTai puts into its source link, and the id query there
 * is read back through CPL_PARAM.
 */
@MLinkRouter(keys = {"professionalMatch"})
public class CPLActivity extends BaseNetActivity implements RequestHandler<GameSeasonByIdModel> {
    // Intent extra holding the season id; read only when the serialized model is missing or has an
    // empty id.
    public static final String CPL_PARAM = "id";
    // Intent extra holding a serialized GameSeasonModel; when it carries a non-empty id, the
    // network fetch is skipped entirely.
    public static final String CPL_PARAM_MODEL = "gameseason";
    public PagerSlidingTabStrip indicator;
    public ViewPager pager;
    DisplayImageOptions mDpOption = CosApp.getDefaultImageOptions();
    ImageLoader mImageLoader = ImageLoader.getInstance();
    // Set once in onCreate; the bet fragment, comment list, reply request and feed link all use
    // it.
    String gameId;
    // Null until it comes from the intent or from onResponse, so most handlers check for null
    // before using it.
    GameSeasonModel gameSeasonModel;
    TextView mTitle;
    private ImageView mIvAddLike, mIvReply;
    private LinearLayout llNoReply, mLlReplyList;
    private MarqueeLayout mlReplyContent;
    private RelativeLayout mRlReplyContainer;
    private EditText mEtWriteContent;
    private TextView mTvContentLength;
    private TextView mTvAddLikeNum, mTvReplyCommit;
    private CheckBox mCkSyscDongTai;    /*同步到动态复选框*/
    // Last submitted text after trimming and sensitive-word replacement; syscDongTai reads this
    // field, so submitReply must set it first.
    private String content;
    private TextView mTvNodata;

    private TabPageIndicatorAdapter mFdapter;

    // Refilled on every initView call and then copied into mOrderItems by addAllFragment; the
    // three arrays are index-aligned.
    private static Fragment[] FRAGMENT;
    private static int[] ICON;
    private static int[] TITLE;

    // Tab items in display order; the pager adapter holds this same list instance, and
    // addAllFragment only appends to it.
    private List<Item> mOrderItems = new ArrayList<Item>();

    // Called on the main thread: it moves the count up or down by one, shows the new count and
    // refetches the preview. Example: a count of 4 with isAdd becomes "5". The refetch is
    // requested even with no model, but sendReplyListRequest then sends nothing.
    public void onEventMainThread(EventBusManager.NotifyGameCommmCount event) {
        if (gameSeasonModel != null) {
            if (event.isAdd) {
                gameSeasonModel.setTotalComment(String.valueOf((gameSeasonModel.getTotalComment() + 1)));
            } else {
                gameSeasonModel.setTotalComment(String.valueOf((gameSeasonModel.getTotalComment() - 1)));
            }
            // Reads the raw string field that setTotalComment just stored, not the numeric getter.
            mTvAddLikeNum.setText(gameSeasonModel.totalComment);
        }
        sendReplyListRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpl);
        // Paired with the unregister in onDestroy, so events stop reaching this activity's views
        // once it is destroyed.
        EventBus.getDefault().register(this);
        // Must run before anything below, because later steps write to the looked-up views.
        findViews();
        mTitle.setText("");
        gameSeasonModel = (GameSeasonModel) getIntent().getSerializableExtra(CPL_PARAM_MODEL);
        // A model without an id counts as absent and falls back to the id extra.
        if (gameSeasonModel != null && !StringUtils.isEmpty(gameSeasonModel.getId())) {
            gameId = gameSeasonModel.getId();
            initView();
        } else {
            gameId = getIntent().getStringExtra(CPL_PARAM);
            // initView is deferred until onResponse delivers the fetched model.
            initData(gameId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void findViews() {
        mLlReplyList = (LinearLayout) findViewById(R.id.ll_reply_list_container);
        mlReplyContent = (MarqueeLayout) findViewById(R.id.ml_content_container);
        mIvReply = (ImageView) findViewById(R.id.iv_game_guess_reply);
        mRlReplyContainer = (RelativeLayout) findViewById(R.id.rl_reply_container);
        mTvReplyCommit = (TextView) findViewById(R.id.tv_reply_commit);
        mTitle = (TextView) findViewById(R.id.tvTitle);
        indicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);

        mIvAddLike = (ImageView) findViewById(R.id.iv_game_guess_addlike);
        mTvAddLikeNum = (TextView) findViewById(R.id.tv_addlike_num);
        mCkSyscDongTai = (CheckBox) findViewById(R.id.ck_sysc_dongtai);
        mEtWriteContent = (EditText) findViewById(R.id.et_write_content);
        mTvContentLength = (TextView) findViewById(R.id.tv_content_length);
        // Keeps the character counter in step with the input box.
        mEtWriteContent.addTextChangedListener(new TextChangeListener());
        mCkSyscDongTai.setVisibility(View.VISIBLE);
        mTvNodata = (TextView) findViewById(R.id.tv_noda);
        // All of these views send clicks to this activity's onClick.
        findViewById(R.id.v_ground).setOnClickListener(this);
        findViewById(R.id.rl_dianzan_container).setOnClickListener(this);
        findViewById(R.id.iv_game_guess_reply).setOnClickListener(this);
        mLlReplyList.setOnClickListener(this);
        mIvAddLike.setOnClickListener(this);
        mTvReplyCommit.setOnClickListener(this);
    }

    private void initData(String id) {
        // The answer comes to this activity's onResponse or onErrorResponse.
        GameSeasonModelRequest request = new GameSeasonModelRequest(this, GameSeasonModelRequest.getSeasonById(id));
        mRequestQuee.add(request);
    }

    private void initView() {
        if (gameSeasonModel != null) {

            if (!StringUtils.isEmpty(gameSeasonModel.getName())) {
                mTitle.setText(gameSeasonModel.getName());
            }
            // The right button is shown only when there is an against-plan URL;
            // toAgainstPlanWebView checks the URL again before opening it.
            if (StringUtils.isEmpty(gameSeasonModel.getAgainstPlanURL())) {
                btnRight.setVisibility(View.GONE);
            } else {
                btnRight.setVisibility(View.VISIBLE);
            }

            mTvAddLikeNum.setText(gameSeasonModel.totalComment);
            setLeftButtonVisibility(View.VISIBLE);
            btnRightTv.setVisibility(View.GONE);
            btnRight.setImageResource(R.drawable.icon_dzt);
            // Starts the comment preview for the season.
            sendReplyListRequest();

            //海报新闻
            GameNewsFragment newsFragment = new GameNewsFragment();
            Bundle newBundle = new Bundle();
            // Concatenating with "" turns each channel value into its string form for the Bundle.
            newBundle.putString("video_channel", "" + gameSeasonModel.getVideoChannel());
            newBundle.putString("news_channel", "" + gameSeasonModel.getNewsChannel());
            newBundle.putString("rule_url", gameSeasonModel.getRuleURL());
            newsFragment.setArguments(newBundle);

            //球员竞猜
            CPLGameBetFragment gamebetFragment = new CPLGameBetFragment();
            Bundle gameData = new Bundle();
            gameData.putString("param_game_id", gameId);
            gamebetFragment.setArguments(gameData);

            GameScoresFragment preScoresFrag = new GameScoresFragment();
            Bundle data = new Bundle();
            data.putString("type", "preseason");
            data.putString("CPLGameID", "" + gameSeasonModel.getCPLGameID());
            preScoresFrag.setArguments(data);

            GameScoresFragment postScoresFrag = new GameScoresFragment();
            Bundle postData = new Bundle();
            postData.putString("type", "postseason");
            postData.putString("CPLGameID", "" + gameSeasonModel.getCPLGameID());
            postScoresFrag.setArguments(postData);

            GameMatchListFragment matchListFragment = new GameMatchListFragment();
            Bundle matchListData = new Bundle();
            matchListData.putSerializable("id", gameSeasonModel.getId());
            matchListData.putSerializable("model", gameSeasonModel);
            matchListFragment.setArguments(matchListData);

            // Picks the tabs: league flag 0 with type 1 gets the ranking layouts, and anything
            // else gets three tabs. Example: a playoff start of 1000 and a current time of 2000
            // seconds gives the five-tab layout, which starts with the match list; before the
            // start, four tabs are shown, led by the regular-season ranking.
            if (gameSeasonModel.getProfessionalLeague() == 0 && gameSeasonModel.getType() == 1) {
                long unixTimestamp = gameSeasonModel.getPlayoffsStartTime();
                // The start time is compared in seconds, so the current time in milliseconds is
                // divided by 1000.
                if (System.currentTimeMillis() / 1000 > unixTimestamp) {

                    TITLE = new int[]{R.string.game_race, R.string.game_bet, R.string.game_news, R.string.regular_season_ranking, R.string.annual_ranking};
                    ICON = new int[]{R.drawable.game_race_selector, R.drawable.game_bet_selector, R.drawable.game_news_selector, R.drawable.game_medal_selector, R.drawable.game_cup_selector};
                    FRAGMENT = new Fragment[]{matchListFragment, gamebetFragment, newsFragment, preScoresFrag, postScoresFrag};
                } else {
                    TITLE = new int[]{R.string.regular_season_ranking, R.string.game_bet, R.string.game_news, R.string.annual_ranking};
                    ICON = new int[]{R.drawable.game_medal_selector, R.drawable.game_bet_selector, R.drawable.game_news_selector, R.drawable.game_cup_selector};
                    FRAGMENT = new Fragment[]{preScoresFrag, gamebetFragment, newsFragment, postScoresFrag};
                }
            } else {
                TITLE = new int[]{R.string.game_race, R.string.game_bet, R.string.game_news};
                ICON = new int[]{R.drawable.game_race_selector, R.drawable.game_bet_selector, R.drawable.game_news_selector};
                FRAGMENT = new Fragment[]{matchListFragment, gamebetFragment, newsFragment};
            }

            // Arrays of unequal length are dropped silently, which leaves the pager with no tabs.
            addAllFragment(ICON, TITLE, FRAGMENT);

            // The adapter reads mOrderItems directly, so the items must be added before this line.
            mFdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), mOrderItems);
            pager.setAdapter(mFdapter);
            indicator.setViewPager(pager);

            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Index 2 is the news tab in every layout built above.
                    if (position == 2) {
                        MobclickAgent.onEvent(mCtx, "top_guess");
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    private void addAllFragment(int[] icon, int[] title, Fragment[] fragment) {
        // A null array adds no items, so the pager shows nothing.
        if (icon == null || title == null || fragment == null) {
            return;
        }

        // 校验参数合法性
        if ((icon.length != title.length) || (fragment.length != icon.length)) {
            return;
        }

        // 数据统一
        for (int i = 0; i < icon.length; i++) {
            mOrderItems.add(new Item(i, getString(title[i]), icon[i], fragment[i]));
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        if (id == R.id.btnRight) {
            toAgainstPlanWebView();
        } else if (id == R.id.tv_reply_commit) {
            // The reply is sent only if the network check passes.
            if (haveNetOrNot(this)) {
                submitReply();
            }
        } else if (id == R.id.v_ground) {
            hideReplyView();
        } else if (id == R.id.iv_game_guess_reply) {
            showReplyView();
        } else if (id == R.id.iv_game_guess_addlike || id == R.id.ll_reply_list_container) {
            if (gameSeasonModel != null) {
                // With no comments there is nothing to list, so the input box opens instead.
                if (gameSeasonModel.getTotalComment() == 0) {
                    showReplyView();
                } else {
                    toCommentListFragment();
                }
            }
        }
    }


    private void showReplyView() {
        // Focus comes first so the soft keyboard attaches to this field. The sync checkbox is
        // reset to checked every time, and the preview bar is swapped for the input box.
        mEtWriteContent.requestFocus();
        InputMethodUtils.showSoftInputMethod(mCtx, mEtWriteContent);
        mCkSyscDongTai.setChecked(true);
        mLlReplyList.setVisibility(View.GONE);
        mRlReplyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 打开评论列表页面.
     */
    private void toCommentListFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("commentId", gameId);
        bundle.putString("srcname", gameSeasonModel.getName());
        // The comment type, the season id and the season name are passed to CommentBetListFragment
        // through the Bundle.
        bundle.putString("comment_type", "2");
        BodyActivity.StartActivity(this, CommentBetListFragment.class, bundle);
    }

    /**
     * 观点留言
     */
    private void submitReply() {
        content = mEtWriteContent.getText().toString().trim();
        // The text is trimmed first, so input made only of whitespace counts as empty and shows
        // the toast.
        if (!content.isEmpty() && content != null) {
            // The button stays disabled until dealSubmitReplyBetId gets a success or an error,
            // which blocks duplicate submissions.
            mTvReplyCommit.setClickable(false);
            MobclickAgent.onEvent(this, "bet_reply");
            // Filtering comes before the feed sync, so both requests carry the filtered text; only
            // the reply request escapes it as well.
            content = SensitivewordFilter.getInstance().replaceSensitiveWord(content, 1, "*");
            /**选中同步动态*/
            if (mCkSyscDongTai.isChecked()) {
                // The feed post is a separate request, so its result does not affect the reply.
                syscDongTai();
            }
            ReplyRequest replyRequest = new ReplyRequest(new dealSubmitReplyBetId(), ReplyRequest.replyGameRefid(CosApp.getToken(), gameId, StringEscapeUtils.escapeString(content)));
            mRequestQuee.add(replyRequest);
        } else {
            CommonUI.toastMessage(mCtx, mCtx.getString(R.string.content_no_empty));
        }
    }

    private void syscDongTai() {
        PostDongtaiRequest.PostParam param = new PostDongtaiRequest.PostParam();
        param.params.sid = CosApp.getmTiebaUser().getSid();
        param.params.content = content;
        param.params.src_name = gameSeasonModel.getName();
        // Links back to this screen through the professionalMatch key, with the id as the query
        // parameter.
        param.params.src_link = "app://com.nd.cosbox/professionalMatch?id=" + gameId;
        PostDongtaiRequest postRequest = new PostDongtaiRequest(
                new DealPostListener(param), param);
        mRequestQuee.add(postRequest);
    }

    void toAgainstPlanWebView() {
        // The web view opens only when there is an against-plan URL.
        if (!TextUtils.isEmpty(gameSeasonModel.getAgainstPlanURL())) {
            WebViewHorizonActivity.startDuizhentu(this, gameSeasonModel.getAgainstPlanURL());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed season fetch leaves nothing to show, so the screen closes.
        CommonUI.toastMessage(this, R.string.no_match_found);
        this.finish();
    }

    @Override
    public void onResponse(GameSeasonByIdModel response) {
        if (response != null) {
            // If getGame returns null, initView does nothing and the screen stays without tabs.
            this.gameSeasonModel = response.getGame();
            initView();
        } else {
            CommonUI.toastMessage(this, R.string.no_match_found);
            this.finish();
        }
    }

    private void hideReplyView() {
        // Reverses showReplyView: the input box is hidden, the preview bar comes back and the
        // keyboard is closed.
        mRlReplyContainer.setVisibility(View.GONE);
        mLlReplyList.setVisibility(View.VISIBLE);
        InputMethodUtils.collapseSoftInputMethod(mCtx, mEtWriteContent.getWindowToken());
    }

    /**
     * 同步到电竞动态
     */
    private class DealPostListener implements RequestHandler<TiebaServerStatus> {
        PostDongtaiRequest.PostParam mParam;

        DealPostListener(PostDongtaiRequest.PostParam param) {
            this.mParam = param;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastVolleyError(CPLActivity.this, error);
        }

        @Override
        public void onResponse(TiebaServerStatus response) {
            if (response != null && response != null) {
                CommonUI.showLevelUp(mCtx, response);
            }
        }
    }

    /**
     * viewpager根据各个{@link Item}显示主题图片和主题描述<br>
     *
     * @see #addAllFragment(int[], int[], Fragment[])
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TitleIconTabProvider {

        private FragmentManager fm;

        private List<Item> orderItems = new ArrayList<Item>();

        public TabPageIndicatorAdapter(FragmentManager fm, List<Item> orderItems) {
            super(fm);
            this.fm = fm;
            this.orderItems = orderItems;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = orderItems.get(position).getFragment();
            return fragment;
        }

        @Override
        public int getCount() {
            return orderItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return orderItems.get(position).getName();
        }

        /**
         * 当fragmnet发生变化时，此方法确保adapter去刷新fragment.<br>
         * {@link android.support.v4.app.FragmentPagerAdapter#getItemPosition(Object)}
         */
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as changed when
            // notifyDataSetChanged runs, so it asks for the items again.
            return POSITION_NONE;
        }

        /**
         * {@link #getItemPosition(Object)}<br>
         * <p/>
         * setFragments()和getItemPosition()需要配合使用，如果当数据源发生变化，需要配合使用
         */
        public void setFragments(ArrayList<Item> fragments) {
            if (fragments != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Item f : orderItems) {
                    ft.remove(f.getFragment());
                }
                ft.commit();
                // Runs the removal at once, so the notifyDataSetChanged below sees a manager
                // without the old fragments.
                fm.executePendingTransactions();
            }
            orderItems = fragments != null ? fragments : new ArrayList<Item>();
            notifyDataSetChanged();
        }

        @Override
        public int getPageIconResId(int index) {
            // Supplies the tab strip's icon for each tab, in the same order as the titles.
            return orderItems.get(index).getIcon();
        }
    }

    /**
     * 比赛动态回复列表模块回调
     */
    private class DealReplyList implements RequestHandler<BetCommentList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
        }

        @Override
        public void onResponse(BetCommentList response) {
            if (response.comments != null && !response.comments.isEmpty()) {
                mTvNodata.setVisibility(View.GONE);
                mlReplyContent.setVisibility(View.VISIBLE);
                // Each marquee row shows one comment's text and its author's avatar.
                MarqueeLayoutAdapter<BetComment> mSrcAdapter = new MarqueeLayoutAdapter<BetComment>(response.comments) {

                    @Override
                    public int getItemLayoutId() {
                        return R.layout.marquee_scorll_v;
                    }

                    @Override
                    public void initView(View view, int index, BetComment data) {
                        TextView mTvContent = (TextView) view.findViewById(R.id.tv_reply_content);
                        mTvContent.setText(data.getContent());
                        CircleImageView mCiLogo = (CircleImageView) view.findViewById(R.id.ci_reply_logo);
                        // The avatar loads only when the comment has a user; otherwise the image
                        // view keeps its look from the layout.
                        if (data.getUser() != null) {
                            mImageLoader.displayImage(data.getUser().getAvatar(), mCiLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                        }
                    }
                };
                mlReplyContent.setAdapter(mSrcAdapter);
                mlReplyContent.start();

                // The count label is hidden when the count is zero; otherwise numberToString
                // formats it.
                if (gameSeasonModel != null && gameSeasonModel.getTotalComment() != 0) {
                    mTvAddLikeNum.setText(StringUtils.numberToString(gameSeasonModel.getTotalComment()));
                    mTvAddLikeNum.setVisibility(View.VISIBLE);
                } else {
                    mTvAddLikeNum.setVisibility(View.GONE);
                }
            } else {
                mTvNodata.setVisibility(View.VISIBLE);
                mlReplyContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 动态回复留言接口
     */
    private class dealSubmitReplyBetId implements RequestHandler<BetCommentList> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
            mTvReplyCommit.setClickable(true);
        }

        @Override
        public void onResponse(BetCommentList response) {
            // The server's message is shown as a toast only when the response includes a comment
            // object.
            if (response.comment != null) {
                if (!"".equals(response.comment)) {
                    CommonUI.toastMessage(CPLActivity.this, response.comment.getMsg());
                }
            }
            mTvReplyCommit.setClickable(true);
            hideReplyView();

            if (gameSeasonModel != null) {
                gameSeasonModel.setTotalComment("" + (gameSeasonModel.getTotalComment() + 1));
                // The preview is refetched only while the new count is under 5. Example: 3 becomes
                // 4 and triggers a refetch, while 5 becomes 6 and does not.
                if (gameSeasonModel.getTotalComment() < 5) {/**单独更新评论列表*/
                    sendReplyListRequest();
                }
                mTvAddLikeNum.setVisibility(View.VISIBLE);
                mTvAddLikeNum.setText("" + gameSeasonModel.getTotalComment());
            }
            // Clearing the box fires the TextWatcher, which sets the counter back to 0.
            mEtWriteContent.setText("");
        }
    }

    /**
     * 比赛动态回复列表请求接口
     */
    private void sendReplyListRequest() {

        // A fetch needs a model with a non-empty id; otherwise no request is sent and the preview
        // stays as it is.
        if (gameSeasonModel != null && !StringUtils.isNullEmpty(gameSeasonModel.getId())) {
            ReplyRequest getScroListRequest = new ReplyRequest(new DealReplyList(), ReplyRequest.getScroGameReplyList(CosApp.getToken(), gameSeasonModel.getId(), 1, 0, 5));
            mRequestQuee.add(getScroListRequest);
        }
    }

    /**
     * 输入内容计数器
     */
    private class TextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Shows the current character count, in the red color whenever there is at least one
            // character.
            mTvContentLength.setText(charSequence.length() + "");
            if (charSequence.length() > 0) {
                mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.common_red));
            } else {
                mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.max_length));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the input box open only closes the box and returns false without calling
        // super, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && mRlReplyContainer.getVisibility() == View.VISIBLE) {
            hideReplyView();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
