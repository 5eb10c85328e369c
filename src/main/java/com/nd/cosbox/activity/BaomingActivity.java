/*
 * Shows the detail page of one non-professional game, with its header and rewards, stage strip,
 * score ranking, comment marquee, sign-up button and sharing. onCreate binds the views and then
 * getData queues independent requests for the game, stages, full ranking, own rank, comments and
 * role areas on mRequestQuee. Each response handler fills its own part of the screen and the
 * shared fields unproGame, ranks, rankSelf, betComments and mRoleInfoList, so responses can arrive
 * in any order. The game response also queues the sign-up state request and rebuilds the share
 * dialog. EventBus events from other screens adjust the comment count and the sign-up button
 * between the register in onCreate and the unregister in onDestroy.
 */
package com.nd.cosbox.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.CommontBetAdapter;
import com.nd.cosbox.adapter.GameScheduleAdapter;
import com.nd.cosbox.adapter.GroupsAdapter;
import com.nd.cosbox.adapter.ScheduleHorAdapter;
import com.nd.cosbox.adapter.TeamHorAdapter;
import com.nd.cosbox.business.GetRoleAreaInfoRequest;
import com.nd.cosbox.business.PostDongtaiRequest;
import com.nd.cosbox.business.deal.BaseRequestHandler;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GetUnProfessionalGameBetRequest;
import com.nd.cosbox.business.graph.RankListRequest;
import com.nd.cosbox.business.graph.ReplyRequest;
import com.nd.cosbox.business.graph.SignUpStateRequest;
import com.nd.cosbox.business.graph.UnproScheduleRequest;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.BetCommentList;
import com.nd.cosbox.business.graph.model.Group;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.RankList;
import com.nd.cosbox.business.graph.model.RankModel;
import com.nd.cosbox.business.graph.model.Reward;
import com.nd.cosbox.business.graph.model.SignUpState;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.business.graph.model.UnproSchedule;
import com.nd.cosbox.business.graph.model.UnproScheduleList;
import com.nd.cosbox.business.graph.model.UnprofessionalGameList;
import com.nd.cosbox.business.model.Role;
import com.nd.cosbox.business.model.RoleArea;
import com.nd.cosbox.business.model.ShareEntity;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.fragment.CommentBetListFragment;
import com.nd.cosbox.fragment.ReWardListFragment;
import com.nd.cosbox.utils.CalUtils;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.BaoMingPopupWindow;
import com.nd.cosbox.widget.BottomPopWindowCommonOperation;
import com.nd.cosbox.widget.CommonPopupWindowConfirm;
import com.nd.cosbox.widget.HorizontalListView;
import com.nd.cosbox.widget.MarqueeLayout;
import com.nd.cosbox.widget.MarqueeLayoutAdapter;
import com.nd.cosbox.widget.Myscrollview;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

@MLinkRouter(keys = "personalUnprofessinalGame")
public class BaomingActivity extends BaseNetActivity implements RequestHandler<UnproScheduleList> {
	private ImageView ivTopBg;
	private LinearLayout mLlTop;
	private RelativeLayout flTitle;
	private TextView mTvTitle;
	private MarqueeLayout mlReplyContent;
	private ImageView mIvGameLogo;
	/**
	 * Three reward icon slots filled by setRewars at indices 0 to 2, in the order tv_bounds_1 to
	 * tv_bounds_3.
	 */
	private ImageView[] mIvBouns;
	private TextView mTvGameName;
	private TextView mTvGameBouns;
	private TextView tvRule;
	private TextView[] mTvBoundsName;
	private TextView[] mTvBoundsMoney;
	private HorizontalListView mIhlvSaicheng;
	private RelativeLayout mRlIntergal;
	/**
	 * The five ranking row arrays share one index: 0 to 2 are the top three, 3 is the last-placed
	 * entry and 4 is the current user's own row.
	 */
	CircleImageView[] mCivIntergralPhoto;// 头像
	CircleImageView[] mCivIntergralBorder;// 边框
	TextView[] mTvIntergralRank;// 排名
	TextView[] mTvIntergralNum;// 分数
	private TextView mTvIntergralMore;// 查看全部按钮
	private ImageView mIvAddLike;
	private RelativeLayout mRlReplyContaier;
	private LinearLayout mLlReplyList;
	private TextView mTvAddLikeNum;
	private TextView mTvScheduleName;
	private LinearLayout mRankContainer;// 积分排名
	private Myscrollview scrollView;
	private NoScrollListView mLvReply;
	private CheckBox mCkSyscDongTai;
	private View mVMenban;
	private EditText mEtContent;
	private TextView mTvCommit;
	private TextView mTvNodata;
	private TextView mTvContentLength;

	private RelativeLayout mRlSaichengMoral;
	private TextView mTvSaichenAtten;
	private TextView mTvSaichengMore;
	private NoScrollListView mNll16Teams;
	private TextView mTv16TeamNoData;
	private HorizontalListView mIhlvAttenTeams;
	private NoScrollListView mNllMatches;
	TextView mTvGuanjunName;
	TextView mTvGuanjun;
	private RelativeLayout mRlGuanjun;
	CircleImageView mCivGuanjunIcon;
	private CommontBetAdapter commontBetAdapter;
	private TextView mTvReplyCheckMore;
	/**
	 * True while the composer answers an existing comment held in betComment, false while it posts
	 * a new comment on the game. It chooses the request in the commit branch of onClick, the
	 * counter color in TextChangeListener and whether the text is mirrored to the feed.
	 */
	private boolean isReplyOther = true;
	private TextView mTvBaoming;
	private View view1;
	private View view2;
	/**
	 * Set in getData before any request is queued; every request in this class is keyed by it.
	 */
	String gameId;
	/**
	 * Stays null until a model is passed in the intent or the game response arrives, and each game
	 * response replaces it.
	 */
	UnproGame unproGame;
	public static final String PARAM_ID = "id";
	/**
	 * Intent extra keys: when a serialized model is passed under PARAM_MODEL, its id is used and
	 * PARAM_ID is ignored.
	 */
	public static final String PARAM_MODEL = "game";
	/**
	 * Only replaced by a non-empty response, so an empty result keeps the earlier list; onBaoming
	 * refuses to open the sign-up popup while it is empty.
	 */
	private ArrayList<RoleArea> mRoleInfoList = new ArrayList<RoleArea>();
	/**
	 * Null until initShareDialog runs, and doShare does nothing while it is null.
	 */
	ShareDialogFragment shareDialog;

	/**
	 * Keeps the shown comment count in step with changes made on other screens, one up or one down
	 * per event. The counter is only touched once a game is loaded, but the first page of comments
	 * is reloaded in every case.
	 */
	public void onEventMainThread(EventBusManager.NotifyUnprofessionalGameCommCount param) {
		if (unproGame != null) {
			if (param.isAdd) {
				unproGame.setTotalComment(unproGame.getTotalComment() + 1);
			} else {
				unproGame.setTotalComment(unproGame.getTotalComment() - 1);
			}
			mTvAddLikeNum.setText("" + unproGame.getTotalComment());
		}
		getReply();
	}

	/**
	 * Posted when sign-up succeeds elsewhere; it gives the button the same disabled look as the
	 * signed-up branch of DealSignUpState.
	 */
	public void onEventMainThread(EventBusManager.NotifyBaoMingBtn param) {
		mTvBaoming.setClickable(false);
		mTvBaoming.setBackgroundResource(R.drawable.bg_btn_baoming_al);
	}

	/**
	 * Registration happens before the network check, so even an activity that finishes at once is
	 * matched by the unregister in onDestroy. Without a network connection findViews and getData
	 * never run, so no request is queued.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_baoming);
		if (haveNetOrNot(this)) {
			findViews();
			getData();
		} else {
			finish();
		}

	}

	/**
	 * Builds a new dialog with two extra choices: posting to the user's own feed through
	 * doShareDongTai, or sending the share entity to a contact through AttentionActivity with type
	 * 4. It runs from getData when a model is passed and again after each game response, so the
	 * dialog is replaced each time.
	 */
	void initShareDialog() {
		shareDialog = new ShareDialogFragment();
		shareDialog.overaddListener(R.string.share_dongtai, new ShareDialogFragment.MediaListener() {
			@Override
			public void onChoose(int name) {
				doShareDongTai();
			}
		});
		shareDialog.overaddListener(R.string.share_chat, new ShareDialogFragment.MediaListener() {
			@Override
			public void onChoose(int name) {
				ShareEntity shareEntity = getShareEntity();
				Intent intent = new Intent(mCtx, AttentionActivity.class);
				intent.putExtra("uid", CosApp.getmTiebaUser().getUid());
				intent.putExtra("type", 4);
				intent.putExtra("share_data", shareEntity);
				mCtx.startActivity(intent);
			}
		});
	}

	/**
	 * Returns null until unproGame is known. The title comes from the game, the link is built from
	 * the game id, and the content and source text come from string resources.
	 */
	ShareEntity getShareEntity() {
		ShareEntity mDataSource = null;
		if (unproGame != null) {
			mDataSource = new ShareEntity();
			mDataSource.setTitle(unproGame.getTitle());
			mDataSource.setUrl("https://mcos.example/cos/" + unproGame.getId() + "#/unprofessionalGame");
			mDataSource.setContent(getResources().getString(R.string.share_saishi_content));
			mDataSource.setFrom(getResources().getString(R.string.esport_main_qms));
		}
		return mDataSource;
	}

	/**
	 * Posts a feed entry with a fixed content string, the game title as source name, an in-app
	 * link carrying the game id and the game's advertising image followed by "|i". The outcome is
	 * shown by DealPostListener.
	 */
	public void doShareDongTai() {
		if (unproGame != null) {
			PostDongtaiRequest.PostParam param = new PostDongtaiRequest.PostParam();
			param.params.sid = CosApp.getmTiebaUser().getSid();
			param.params.content = getResources().getString(R.string.share_saishi_content);
			param.params.src_name = unproGame.getTitle();
			param.params.src_link = "app://com.nd.cosbox/personalUnprofessinalGame?id=" + unproGame.getId();
			if (unproGame != null) {
				param.params.remoto = unproGame.getAdvertisingImage() + "|i";
			}
			PostDongtaiRequest postRequest = new PostDongtaiRequest(new DealPostListener(), param);
			mRequestQuee.add(postRequest);
		}
	}

	private void getData() {
		// A passed-in model is used at once and then refreshed by id. Otherwise the game is
		// fetched by id. In both cases the header and the share dialog are set up once it
		// arrives. The other requests only need gameId, so they start at once in both cases.
		unproGame = (UnproGame) getIntent().getSerializableExtra(PARAM_MODEL);
		if (unproGame == null) {
			gameId = getIntent().getStringExtra(PARAM_ID);
			getGame();
		} else {
			gameId = unproGame.getId();
			initShareDialog();
			getGame();
		}
		getSchedule();
		getRankForUnproGame();
		getMyRank();
		getReply();
		getRoleArea();
	}

	/**
	 * Uses the logged-in user's session id. Errors only show a toast and leave the current list in
	 * place.
	 */
	private void getRoleArea() {
		GetRoleAreaInfoRequest.PostParam param = new GetRoleAreaInfoRequest.PostParam();
		param.params.sid = CosApp.getmTiebaUser().getSid();
		GetRoleAreaInfoRequest request = new GetRoleAreaInfoRequest(new Response.Listener<Role>() {

			@Override
			public void onResponse(Role response) {
				if (response != null && response.getData() != null && response.getData().size() > 0) {
					mRoleInfoList = response.getData();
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

	/**
	 * Asks for the game's comment list with fixed paging arguments. DealGetReplyHandler replaces
	 * the shown comments, and every add, delete or count event calls this again.
	 */
	protected void getReply() {
		ReplyRequest replyRequest = new ReplyRequest(new DealGetReplyHandler(), ReplyRequest.getUnproSaishiCommontList(CosApp.getToken(), gameId, 1, 0, 10));
		mRequestQuee.add(replyRequest);
	}

	/**
	 * Must run before any response handler, because the handlers write straight into these views.
	 * Most click listeners point at this activity, and onClick sorts clicks by view id.
	 */
	private void findViews() {
		scrollView = (Myscrollview) findViewById(R.id.sv_container);
		ivTopBg = (ImageView) findViewById(R.id.iv_top_bg);
		mLlTop = (LinearLayout) findViewById(R.id.ll_top);
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		flTitle = (RelativeLayout) findViewById(R.id.fl_baoming);
		mLvReply = (NoScrollListView) findViewById(R.id.lv_reply);
		mLvReply.setOnItemClickListener(new ReplyItemClick());
		mIvGameLogo = (ImageView) findViewById(R.id.iv_game_logo);
		mTvGameName = (TextView) findViewById(R.id.tv_game_name);
		tvRule = (TextView) findViewById(R.id.tv_rule);
		mTvGameBouns = (TextView) findViewById(R.id.tv_game_bouns);
		mTvGameBouns.setOnClickListener(this);
		mTvReplyCheckMore = (TextView) findViewById(R.id.tv_reply_check_more);
		mTvReplyCheckMore.setOnClickListener(this);
		// The reward views are kept only through the arrays built below, so their order there
		// decides which reward lands in which slot.
		TextView mTvBounds2Name = (TextView) findViewById(R.id.tv_bounds_2_name);
		TextView mTvBounds2Money = (TextView) findViewById(R.id.tv_bounds_2_money);
		ImageView mIvBouns2 = (ImageView) findViewById(R.id.iv_bouns_2);
		TextView mTvBounds1Name = (TextView) findViewById(R.id.tv_bounds_1_name);
		TextView mTvBounds1Money = (TextView) findViewById(R.id.tv_bounds_1_money);
		ImageView mIvBouns1 = (ImageView) findViewById(R.id.iv_bouns_1);
		TextView mTvBounds3Name = (TextView) findViewById(R.id.tv_bounds_3_name);
		TextView mTvBounds3Money = (TextView) findViewById(R.id.tv_bounds_3_money);
		ImageView mIvBouns3 = (ImageView) findViewById(R.id.iv_bouns_3);
		mTvBaoming = (TextView) findViewById(R.id.tv_baoming);// 报名按钮
		mIhlvSaicheng = (HorizontalListView) findViewById(R.id.ihlv_saicheng);// 赛程listView
		mRankContainer = (LinearLayout) findViewById(R.id.ll_ranks_container);// 积分排名根view
		mRlIntergal = (RelativeLayout) findViewById(R.id.rl_intergal);// 点击显示排名
		mRlIntergal.setOnClickListener(this);
		mTvIntergralMore = (TextView) findViewById(R.id.tv_intergral_more);// 点击查看排行
		mRlSaichengMoral = (RelativeLayout) findViewById(R.id.rl_saicheng_moral);
		mTvSaichenAtten = (TextView) findViewById(R.id.tv_saichen_atten);
		mTvSaichengMore = (TextView) findViewById(R.id.tv_saicheng_more);
		mIhlvAttenTeams = (HorizontalListView) findViewById(R.id.ihlv_atten_teams);
		mNllMatches = (NoScrollListView) findViewById(R.id.nll_matchs);
		mNll16Teams = (NoScrollListView) findViewById(R.id.nll_16_teams);
		mTv16TeamNoData = (TextView) findViewById(R.id.tv_16_teams);
		mTvGuanjun = (TextView) findViewById(R.id.tv_guanjun);
		mTvGuanjunName = (TextView) findViewById(R.id.tv_guanjun_name);
		mRlGuanjun = (RelativeLayout) findViewById(R.id.rl_guanju);
		mCivGuanjunIcon = (CircleImageView) findViewById(R.id.guanjun_icon);

		// The five ranking rows reuse one layout, so each child view is looked up inside its own
		// row. rl_rank_last becomes index 3 and rl_rank_self becomes index 4.
		RelativeLayout mRlRank1 = (RelativeLayout) findViewById(R.id.rl_rank_1);
		RelativeLayout mRlRank2 = (RelativeLayout) findViewById(R.id.rl_rank_2);
		RelativeLayout mRlRank3 = (RelativeLayout) findViewById(R.id.rl_rank_3);
		RelativeLayout mRlRank4 = (RelativeLayout) findViewById(R.id.rl_rank_last);
		RelativeLayout mRlRank5 = (RelativeLayout) findViewById(R.id.rl_rank_self);
		CircleImageView mCivIntergralPhoto1 = (CircleImageView) mRlRank1.findViewById(R.id.civ_intergral_photo);// 头像
		CircleImageView mCivIntergralBorder1 = (CircleImageView) mRlRank1.findViewById(R.id.civ_intergral_border);// 边框
		TextView mTvIntergralRank1 = (TextView) mRlRank1.findViewById(R.id.tv_intergral_rank);// 排名
		TextView mTvIntergralNum1 = (TextView) mRlRank1.findViewById(R.id.tv_intergral_num);// 分数

		CircleImageView mCivIntergralPhoto2 = (CircleImageView) mRlRank2.findViewById(R.id.civ_intergral_photo);// 头像
		CircleImageView mCivIntergralBorder2 = (CircleImageView) mRlRank2.findViewById(R.id.civ_intergral_border);// 边框
		TextView mTvIntergralRank2 = (TextView) mRlRank2.findViewById(R.id.tv_intergral_rank);// 排名
		TextView mTvIntergralNum2 = (TextView) mRlRank2.findViewById(R.id.tv_intergral_num);// 分数

		CircleImageView mCivIntergralPhoto3 = (CircleImageView) mRlRank3.findViewById(R.id.civ_intergral_photo);// 头像
		CircleImageView mCivIntergralBorder3 = (CircleImageView) mRlRank3.findViewById(R.id.civ_intergral_border);// 边框
		TextView mTvIntergralRank3 = (TextView) mRlRank3.findViewById(R.id.tv_intergral_rank);// 排名
		TextView mTvIntergralNum3 = (TextView) mRlRank3.findViewById(R.id.tv_intergral_num);// 分数

		CircleImageView mCivIntergralPhoto4 = (CircleImageView) mRlRank4.findViewById(R.id.civ_intergral_photo);// 头像
		CircleImageView mCivIntergralBorder4 = (CircleImageView) mRlRank4.findViewById(R.id.civ_intergral_border);// 边框
		TextView mTvIntergralRank4 = (TextView) mRlRank4.findViewById(R.id.tv_intergral_rank);// 排名
		TextView mTvIntergralNum4 = (TextView) mRlRank4.findViewById(R.id.tv_intergral_num);// 分数

		CircleImageView mCivIntergralPhoto5 = (CircleImageView) mRlRank5.findViewById(R.id.civ_intergral_photo);// 头像
		CircleImageView mCivIntergralBorder5 = (CircleImageView) mRlRank5.findViewById(R.id.civ_intergral_border);// 边框
		TextView mTvIntergralRank5 = (TextView) mRlRank5.findViewById(R.id.tv_intergral_rank);// 排名
		TextView mTvIntergralNum5 = (TextView) mRlRank5.findViewById(R.id.tv_intergral_num);// 分数

		mTvBoundsName = new TextView[] { mTvBounds1Name, mTvBounds2Name, mTvBounds3Name };
		mTvBoundsMoney = new TextView[] { mTvBounds1Money, mTvBounds2Money, mTvBounds3Money };
		mIvBouns = new ImageView[] { mIvBouns1, mIvBouns2, mIvBouns3 };

		// Array order must match the indices setIntergral and setRanksView use.
		mCivIntergralPhoto = new CircleImageView[] { mCivIntergralPhoto1, mCivIntergralPhoto2, mCivIntergralPhoto3, mCivIntergralPhoto4, mCivIntergralPhoto5 };
		mCivIntergralBorder = new CircleImageView[] { mCivIntergralBorder1, mCivIntergralBorder2, mCivIntergralBorder3, mCivIntergralBorder4, mCivIntergralBorder5 };
		mTvIntergralRank = new TextView[] { mTvIntergralRank1, mTvIntergralRank2, mTvIntergralRank3, mTvIntergralRank4, mTvIntergralRank5 };
		mTvIntergralNum = new TextView[] { mTvIntergralNum1, mTvIntergralNum2, mTvIntergralNum3, mTvIntergralNum4, mTvIntergralNum5 };
		mTvBaoming.setOnClickListener(this);

		mTvTitle.setVisibility(View.INVISIBLE);
		setLeftButtonVisibility(View.VISIBLE);
		btnRight.setImageResource(R.drawable.icon_duel_share);
		btnRight.setVisibility(View.VISIBLE);

		mRlReplyContaier = (RelativeLayout) findViewById(R.id.rl_reply_container);
		mLlReplyList = (LinearLayout) findViewById(R.id.ll_reply_list_container);

		mlReplyContent = (MarqueeLayout) findViewById(R.id.ml_content_container);
		mIvAddLike = (ImageView) findViewById(R.id.iv_game_guess_addlike);
		mTvAddLikeNum = (TextView) findViewById(R.id.tv_addlike_num);
		mTvScheduleName = (TextView) findViewById(R.id.tv_schedule_name);

		mCkSyscDongTai = (CheckBox) findViewById(R.id.ck_sysc_dongtai);
		mEtContent = (EditText) findViewById(R.id.et_write_content);
		view1 = findViewById(R.id.view_1);
		view2 = findViewById(R.id.view_2);
		mEtContent.addTextChangedListener(new TextChangeListener());
		mVMenban = findViewById(R.id.v_ground);
		mTvCommit = (TextView) findViewById(R.id.tv_reply_commit);
		mTvCommit.setOnClickListener(this);
		mTvNodata = (TextView) findViewById(R.id.tv_noda);
		mTvContentLength = (TextView) findViewById(R.id.tv_content_length);
		findViewById(R.id.iv_game_guess_reply).setOnClickListener(this);
		mLlReplyList.setOnClickListener(this);
		mVMenban.setOnClickListener(this);
		tvRule.setOnClickListener(this);
		mTvIntergralMore.setOnClickListener(this);
		mTvSaichengMore.setOnClickListener(this);
		mTvSaichengMore.setVisibility(View.GONE);
		// mutate() keeps the alpha change from spreading to other views that share the same
		// background drawable. The title bar starts fully transparent.
		flTitle.getBackground().mutate().setAlpha(0);
		scrollView.setOnScrollListener(new Myscrollview.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				// The title background fades in over the first half of the header image: alpha is
				// scrollY times the ratio 255 / half-height from CalUtils.divs, and 255 from there
				// on. With a 400-pixel image the half is 200, so scrollY 100 gives about 127.
				// While the image height is still 0, scrollY < 0 never holds and the alpha is 255.
				int ivHeight = ivTopBg.getHeight() / 2;
				int alp = 255;
				if (scrollY < ivHeight) {
					alp = (int) CalUtils.mul(scrollY, CalUtils.divs(255.0, ivHeight, 2));
				}

				flTitle.getBackground().mutate().setAlpha(alp);
			}
		});
	}

	/**
	 * The stage list response comes back to this activity's own onResponse and onErrorResponse.
	 */
	private void getSchedule() {
		UnproScheduleRequest request = new UnproScheduleRequest(this, UnproScheduleRequest.getSchedules(gameId, 0, 20));
		mRequestQuee.add(request);
	}

	private void getGame() {
		GetUnProfessionalGameBetRequest request = new GetUnProfessionalGameBetRequest(new DealGetUnproGame(), GetUnProfessionalGameBetRequest.getUnproGame(gameId));
		mRequestQuee.add(request);
	}

	/**
	 * Only called from DealGetUnproGame, so the sign-up state is fetched again after every game
	 * load.
	 */
	private void getSignUpState() {
		SignUpStateRequest signUpStateRequest = new SignUpStateRequest(new DealSignUpState(), SignUpStateRequest.signUpState(CosApp.getToken(), gameId));
		mRequestQuee.add(signUpStateRequest);
	}

	/**
	 * The full ranking and the user's own rank use the same request type. The DealGetRank flag
	 * sends the result to ranks or to rankSelf.
	 */
	private void getRankForUnproGame() {
		RankListRequest request = new RankListRequest(new DealGetRank(false), RankListRequest.getRanksForUnpro(gameId));
		mRequestQuee.add(request);
	}

	private void getMyRank() {
		RankListRequest request = new RankListRequest(new DealGetRank(true), RankListRequest.getMyRankForUnpro(gameId, CosApp.getToken()));
		mRequestQuee.add(request);
	}

	/**
	 * Also receives clicks on stage items (ll_schedule_item) and team items (ll_team_item), whose
	 * views carry their data in tags.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_schedule_item:
			onItemSelect(v);
			break;
		case R.id.tv_rule:
			if (!StringUtils.isEmpty(unproGame.getRuleURL())) {
				Intent intent = new Intent(this, WebCenterActivity.class);
				intent.putExtra("TITLE", getResources().getString(R.string.game_intro));
				intent.putExtra("url", unproGame.getRuleURL());
				intent.putExtra("RIGHT_BTN", false);
				intent.putExtra("ISGETSID", false);
				startActivity(intent);
			}
			break;
		case R.id.tv_game_bouns:
			toResultListFragment();
			break;
		case R.id.tv_baoming:
			onBaoming();
			break;
		case R.id.ll_team_item:
			toLinshiZhandui(v);
			break;
		case R.id.btnRight:
			doShare();
			break;
		case R.id.tv_reply_check_more:
			toCommentListFragment();
			break;
		case R.id.v_ground:
			hideReplyContainer();
			break;
		case R.id.tv_saicheng_more:
			toDuizhentWebView();
			break;
		case R.id.tv_intergral_more:
		case R.id.rl_intergal:
			toIntergralRanks();
			break;
		// A new top-level comment: the mirror-to-feed checkbox is shown and ticked by default, and
		// the hint from an earlier reply is cleared.
		case R.id.iv_game_guess_reply:
			isReplyOther = false;
			mCkSyscDongTai.setChecked(true);
			mEtContent.setHint("");
			mCkSyscDongTai.setVisibility(View.VISIBLE);
			showReplyContainer();
			break;
		// With zero comments this opens the composer rather than an empty list. Nothing happens
		// before the game has loaded.
		case R.id.iv_game_guess_addlike:
		case R.id.ll_reply_list_container:
			if (unproGame != null) {
				if (unproGame.getTotalComment() == 0) {
					isReplyOther = false;
					mCkSyscDongTai.setChecked(true);
					mEtContent.setHint("");
					mCkSyscDongTai.setVisibility(View.VISIBLE);
					showReplyContainer();
				} else {
					toCommentListFragment();
				}
			}
			break;
		// The text is trimmed and run through the sensitive-word filter, which masks matches with
		// "*", before the emptiness check. The commit button stays disabled until
		// dealCommitReplyContent reports success or error, which blocks double submission.
		case R.id.tv_reply_commit:
			if (!HttpToolKit.isNetworkAvailable(mCtx)) {
				CommonUI.toastMessage(mCtx, mCtx.getString(R.string.please_connect_network));
				return;
			}
			mContent = mEtContent.getText().toString().trim();
			mContent = SensitivewordFilter.getInstance().replaceSensitiveWord(mContent, 1, "*");
			if (mContent == null || "".equals(mContent) || mContent.isEmpty()) {
				CommonUI.toastMessage(mCtx, mCtx.getString(R.string.content_no_empty));
				return;
			}
			mTvCommit.setClickable(false);
			String params;
			if (isReplyOther) {
				// A reply needs the comment picked in ReplyItemClick; its uid is parsed as an int
				// for the request.
				params = ReplyRequest.replyUnprofessionalGameOtherUser(CosApp.getToken(), Integer.parseInt(betComment.getUid()), betComment.getId(), unproGame.getId(), StringEscapeUtils.escapeString(mContent));
			} else {
				params = ReplyRequest.replyUnprofessionalGameId(CosApp.getToken(), unproGame.getId(), StringEscapeUtils.escapeString(mContent));
			}
			ReplyRequest mContentRequest = new ReplyRequest(new dealCommitReplyContent(), params);
			mRequestQuee.add(mContentRequest);
			// Records the analytics event "bet_reply" on each submit, whatever the request's
			// outcome.
			MobclickAgent.onEvent(mCtx, "bet_reply");
			// Only new top-level comments can be mirrored to the feed; replies hide and untick the
			// checkbox in DoOperate.doOperation1.
			if (mCkSyscDongTai.isChecked() && !isReplyOther) {
				syscDongTai();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the match plan URL in the horizontal web view, and only when the game has one.
	 */
	private void toDuizhentWebView() {
		if (unproGame.getAgainstPlanURL() != null) {
			WebViewHorizonActivity.startDuizhentu(this, unproGame.getAgainstPlanURL());
		}
	}

	/**
	 * Hands over the full ranking list, which is null if the ranking response has not arrived yet.
	 */
	private void toIntergralRanks() {
		Intent intent = new Intent(this, IntergralRankActivity.class);
		intent.putExtra("title", getString(R.string.title_intergral_rank));
		intent.putExtra("ranks", ranks);
		startActivity(intent);
	}

	// 去评论列表
	private void toCommentListFragment() {
		// Needs a network connection. comment_type "3" is passed as the listing type, and srcname
		// is only added once the game is loaded.
		if (haveNetOrNot(this)) {
			Bundle bundle = new Bundle();
			bundle.putString("commentId", gameId);
			if (unproGame != null) {
				bundle.putString("srcname", unproGame.getTitle());
			}
			bundle.putString("comment_type", "3");
			BodyActivity.StartActivity(this, CommentBetListFragment.class, bundle);
		}
	}

	/**
	 * Does nothing until both the dialog and the game exist, so the share button has no effect
	 * until one of them is loaded.
	 */
	void doShare() {
		ShareEntity shareEntity = getShareEntity();
		if (shareDialog == null || shareEntity == null) {
			return;
		}
		shareDialog.share(this, 0, shareEntity.getTitle(), shareEntity.getContent(), shareEntity.getUrl(), 6, shareEntity.getPhoto());
	}

	/**
	 * Team type 1 opens JunTuanDetailActivity with the whole team object and type 2 opens
	 * LinshiTeamActivity by team id. Other types and untagged views are ignored.
	 */
	void toLinshiZhandui(View view) {
		Team team = (Team) view.getTag(R.string.tag_data);
		if (team != null) {
			if (team.getTeamType() == 1) {
				JunTuanDetailActivity.intentActivity(this, team);
			} else if (team.getTeamType() == 2) {
				LinshiTeamActivity.intentActivity(this, team.getId());
			}
		}
	}

	/**
	 * The rewards go through a static field on ReWardListFragment rather than through the bundle,
	 * which stays empty.
	 */
	private void toResultListFragment() {
		if (unproGame != null && unproGame.getReward() != null) {
			Bundle bundle = new Bundle();
			ReWardListFragment.rewards = unproGame.getReward();
			BodyActivity.StartActivity(mCtx, getResources().getString(R.string.saishi_detail_result1), ReWardListFragment.class, false, bundle);
		}
	}

	/**
	 * The sign-up popup needs at least one role area from getRoleArea. It also gets the request
	 * queue, the fragment manager and the game's score and id.
	 */
	void onBaoming() {
		if (mRoleInfoList != null && !mRoleInfoList.isEmpty()) {
			BaoMingPopupWindow window = new BaoMingPopupWindow(BaomingActivity.this, mRequestQuee, BaomingActivity.this.getSupportFragmentManager(), unproGame.getScore(), unproGame.getId(), mRoleInfoList);
			window.showAtLocation(this, getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		} else {
			CommonUI.toastMessage(mCtx, mCtx.getString(R.string.no_qufu_data_tip2));
		}
	}

	/**
	 * The item view carries its stage and position as tags. The stage is shown and the strip's
	 * highlight is moved to that position.
	 */
	void onItemSelect(View view) {
		UnproSchedule schedule = (UnproSchedule) view.getTag(R.string.tag_data);
		int position = (Integer) view.getTag(R.string.tag_position);
		showView(schedule);
		scheduleAdapter.setIndex(position);
		scheduleAdapter.notifyDataSetChanged();
	}

	/**
	 * Created in onResponse; onItemSelect expects it to exist by the time a stage item can be
	 * clicked.
	 */
	ScheduleHorAdapter scheduleAdapter;
	ArrayList<UnproSchedule> schedules;

	/**
	 * Picks the stage to open first. Every stage is checked, and the last one that has started
	 * wins; if it has also ended and is not the final stage, the next one is taken. Example with
	 * three stages: the first has ended, the second has started but not ended, the third has not
	 * started, which gives index 1. If all have ended the result is 2, and it is 0 when none has
	 * started or the list is empty.
	 */
	public int curIndex(ArrayList<UnproSchedule> schedules) {
		int mCurInext = 0;
		if (schedules.size() == 0) {
			mCurInext = 0;
		} else {
			for (int i = 0; i < schedules.size(); i++) {
				UnproSchedule schedule = schedules.get(i);
				if (TimeUtil.isPast(schedule.getStartTime())) {
					mCurInext = i;
					if (TimeUtil.isPast(schedule.getEndTime()) && (i < schedules.size() - 1)) {
						mCurInext = i + 1;
					}
				}
			}
		}

		return mCurInext;
	}

	/**
	 * Type 4 shows the points ranking panel and types 5 to 8 show the match panel. Any other type
	 * leaves the panels as they were.
	 */
	void showView(UnproSchedule schedule) {
		if (schedule.getType() == 4) {
			showIntergralView(schedule);
		} else if (schedule.getType() >= 5 && schedule.getType() <= 8) {
			showNormalView(schedule, schedule.getType());
		}
	}

	/**
	 * Only this panel lets the ranking block be clicked through to the full ranking.
	 */
	void showIntergralView(UnproSchedule schedule) {
		mRlIntergal.setVisibility(View.VISIBLE);
		mRlIntergal.setClickable(true);
		mRlSaichengMoral.setVisibility(View.GONE);
		mRlGuanjun.setVisibility(View.GONE);
	}

	/**
	 * The divider views hide when their list is empty: view2 follows the groups and view1 follows
	 * the matches. The "more" link only turns visible here when the game has a match plan URL.
	 */
	void showNormalView(UnproSchedule schedule, int type) {
		mRlSaichengMoral.setVisibility(View.VISIBLE);
		mRlIntergal.setVisibility(View.GONE);
		mRlIntergal.setClickable(false);
		if (unproGame != null && !StringUtils.isNullEmpty(unproGame.getAgainstPlanURL())) {
			mTvSaichengMore.setVisibility(View.VISIBLE);
		}
		mTvScheduleName.setText(schedule.getName());
		mTvSaichenAtten.setVisibility(View.VISIBLE);
		mIhlvAttenTeams.setVisibility(View.VISIBLE);
		mRlGuanjun.setVisibility(View.GONE);
		if (schedule.getGroups() == null || schedule.getGroups().isEmpty()) {
			view2.setVisibility(View.GONE);
		} else {
			view2.setVisibility(View.VISIBLE);
		}

		// Type 5 lists the groups; every other type hides that list.
		if (type == 5) {
			ArrayList<Group> groups = schedule.getGroups();
			GroupsAdapter adapter = new GroupsAdapter(this);
			adapter.setList(groups);
			mNll16Teams.setAdapter(adapter);
			mNll16Teams.setVisibility(View.VISIBLE);
		} else if (type == 8) {
			mNll16Teams.setVisibility(View.GONE);
			if (schedule.getUnprofessionalMatch() != null && schedule.getUnprofessionalMatch().size() != 0 && schedule.getUnprofessionalMatch().get(0) != null) {
				Match match = schedule.getUnprofessionalMatch().get(0);
				if (match.isWinnerPromot() || match.getWinnerTeam() != null) {
					mTvSaichengMore.setVisibility(View.GONE);
					mTvSaichenAtten.setVisibility(View.GONE);
					mIhlvAttenTeams.setVisibility(View.GONE);
					mRlGuanjun.setVisibility(View.VISIBLE);
					if (match.getWinnerTeam() != null) {
						mTvGuanjunName.setText(match.getWinnerTeam().getName());
						mImageLoader.displayImage(match.getWinnerTeam().getLogo(), mCivGuanjunIcon);
					}
				}

			}

		} else {
			mNll16Teams.setVisibility(View.GONE);
		}
		TeamHorAdapter adapter = new TeamHorAdapter(this, this);
		adapter.setList(schedule.getAttendingTeams());
		// The attending-team count is passed as both format arguments of R.string.atten_team.
		mTvSaichenAtten.setText(getString(R.string.atten_team, schedule.getAttendingTeams().size(), schedule.getAttendingTeams().size()));
		mIhlvAttenTeams.setAdapter(adapter);
		if (schedule.getUnprofessionalMatch() == null || schedule.getUnprofessionalMatch().isEmpty()) {
			view1.setVisibility(View.GONE);
		} else {
			view1.setVisibility(View.VISIBLE);
		}
		GameScheduleAdapter scheduleAdapter = new GameScheduleAdapter(this);
		scheduleAdapter.setList(schedule.getUnprofessionalMatch());
		mNllMatches.setAdapter(scheduleAdapter);
	}

	@Override
	public void onResponse(UnproScheduleList response) {
		response.getUnprofessionalSchedules();

		// The highlight index must be set together with the data so the strip opens on the stage
		// curIndex chose. Nothing is shown for an empty stage list.
		scheduleAdapter = new ScheduleHorAdapter(getBaseContext(), this);
		schedules = response.getUnprofessionalSchedules();
		int index = curIndex(schedules);
		scheduleAdapter.setIndex(index);
		scheduleAdapter.setmData(schedules);
		mIhlvSaicheng.setAdapter(scheduleAdapter);
		if (schedules.size() > 0) {
			showView(schedules.get(index));
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	/**
	 * Fills ranking row index from rankModel: avatar, rank number and score, with the wide
	 * background for ranks above 9, so rank 12 shows "12" on bg_intergral_big. A null model only
	 * changes row 4, which turns grey, shows not-ranked or not-attending text depending on
	 * isSignUp, and shows the current game user's avatar. Every call sets the row's border from
	 * Constants.getIntergralBgBorder(index), gives row 4 the pointer background when a model is
	 * present and gives row 3 the wide background.
	 */
	void setIntergral(int index, RankModel rankModel) {
		if (rankModel != null) {
			mImageLoader.displayImage(rankModel.getUser().getAvatar(), mCivIntergralPhoto[index], CosApp.getDefaultImageOptions(R.drawable.default_icon));
			mTvIntergralRank[index].setText(rankModel.getScoreRank() + "");
			mTvIntergralRank[4].setBackgroundResource(R.drawable.bg_intergral_pointer);
			if (rankModel.getScoreRank() > 9) {
				mTvIntergralRank[index].setBackgroundResource(R.drawable.bg_intergral_big);
			}

			mTvIntergralNum[index].setText(rankModel.getCurScore() + getString(R.string.intergral_fen));
		} else if (index == 4) {
			mTvIntergralRank[4].setBackgroundResource(R.drawable.bg_intergral_pointer_grey);
			mTvIntergralNum[4].setText(getString(isSignUp ? R.string.not_on_the_standings : R.string.intergral_no_attend));
			if (CosApp.getGameUser() != null) {
				mImageLoader.displayImage(CosApp.getGameUser().getAvatar(), mCivIntergralPhoto[4]);
			}
		}
		mCivIntergralBorder[index].setImageResource(Constants.getIntergralBgBorder(index));
		mTvIntergralRank[3].setBackgroundResource(R.drawable.bg_intergral_big);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Set by DealSignUpState; setIntergral reads it to choose the text of the empty self row.
	 */
	boolean isSignUp;

	/**
	 * Hides the whole ranking block while the full ranking is missing or empty, so an own-rank
	 * response that arrives first only fills row 4 through setIntergral. The self call fills row 4
	 * from the first rankSelf entry. Otherwise rows are only filled when there are more than three
	 * entries: with ten entries, rows 0 to 2 get entries 0 to 2 and row 3 gets entry 9.
	 */
	void setRanksView(boolean isSelf) {
		if (ranks == null || ranks.size() == 0) {
			mRankContainer.setVisibility(View.GONE);
			return;
		}
		mRankContainer.setVisibility(View.VISIBLE);
		if (isSelf) {
			if (rankSelf.size() > 0) {
				setIntergral(4, rankSelf.get(0));
			}
		} else {
			if (ranks.size() > 3) {
				for (int i = 0; i < 3; i++) {
					setIntergral(i, ranks.get(i));
				}
				setIntergral(3, ranks.get(ranks.size() - 1));
			}
		}
	}

	/**
	 * Mirrors the filtered comment text in mContent to the feed with the game title and an in-app
	 * link to the game. Unlike doShareDongTai it attaches no image.
	 */
	public void syscDongTai() {
		PostDongtaiRequest.PostParam param = new PostDongtaiRequest.PostParam();
		param.params.sid = CosApp.getmTiebaUser().getSid();
		param.params.content = mContent;
		param.params.src_name = unproGame.getTitle();
		param.params.src_link = "app://com.nd.cosbox/personalUnprofessinalGame?id=" + unproGame.getId();
		PostDongtaiRequest postRequest = new PostDongtaiRequest(new DealPostListener(), param);
		mRequestQuee.add(postRequest);
	}

	/**
	 * The counter shows the raw character count. Its color depends on whether the text is a reply
	 * to another user or a new comment, with a third color when the box is empty.
	 */
	private class TextChangeListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mTvContentLength.setText(s.length() + "");
			if (s.length() > 0) {
				if (isReplyOther) {
					mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.text_length));
				} else {
					mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.common_red));
				}
			} else {
				mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.max_length));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * Focus is requested before the keyboard is shown so the input goes to the comment box. The
	 * composer takes the place of the comment list.
	 */
	private void showReplyContainer() {
		mEtContent.requestFocus();
		InputMethodUtils.showSoftInputMethod(this, mEtContent);
		mRlReplyContaier.setVisibility(View.VISIBLE);
		mLlReplyList.setVisibility(View.GONE);
	}

	private void hideReplyContainer() {
		InputMethodUtils.collapseSoftInputMethod(this, mEtContent.getWindowToken());
		mRlReplyContaier.setVisibility(View.GONE);
		mLlReplyList.setVisibility(View.VISIBLE);
	}

	/**
	 * The comment being answered, set on each list tap and read by the commit branch of onClick.
	 */
	private BetComment betComment;
	/**
	 * Shared by the marquee, the list adapter, item taps and deletion. Item ids from the list are
	 * used as indices into it, so its order must match the adapter's.
	 */
	private ArrayList<BetComment> betComments = new ArrayList<>();

	/**
	 * Needs a logged-in user. The user's own comments get reply, report and delete; other comments
	 * get an empty third label, which leaves no delete choice.
	 */
	private class ReplyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (id > -1) {
				betComment = betComments.get((int) id);
				if (betComment != null && CosApp.getmTiebaUser() != null) {
					if (CosApp.getmTiebaUser().getUid().equals(betComment.getUid())) {
						BottomPopWindowCommonOperation window = new BottomPopWindowCommonOperation(mCtx, new DoOperate(id, betComments.get((int) id)), mCtx.getString(R.string.reply), mCtx.getString(R.string.report), mCtx.getString(R.string.delete),
								mCtx.getString(R.string.cancel));
						window.showAtLocation(mCtx, mCtx.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
					} else {
						BottomPopWindowCommonOperation window = new BottomPopWindowCommonOperation(mCtx, new DoOperate(id, betComments.get((int) id)), mCtx.getString(R.string.reply), mCtx.getString(R.string.report), "", mCtx.getString(R.string.cancel));
						window.showAtLocation(mCtx, mCtx.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
					}

				}
			}
		}
	}

	/**
	 * Carries the list index and the tapped comment. Action 1 switches the composer to reply mode
	 * with the author's name as hint, action 2 opens the report screen, and action 3 asks for
	 * confirmation before deleting.
	 */
	private class DoOperate implements BottomPopWindowCommonOperation.DoOperation {

		private BetComment betComment;
		private long id;

		public DoOperate(long id, BetComment betComment) {
			this.betComment = betComment;
			this.id = id;
		}

		@Override
		public void doOperation1() {
			isReplyOther = true;
			mCkSyscDongTai.setVisibility(View.GONE);
			mCkSyscDongTai.setChecked(false);
			showReplyContainer();
			if (betComment.getUser() != null) {
				mEtContent.setHint(mCtx.getString(R.string.reply) + " " + betComment.getUser().getName());
			}
		}

		@Override
		public void doOperation2() {
			Intent intent = new Intent(mCtx, ReportBetCommonActivity.class);
			intent.putExtra(ReportBetCommonActivity.PARAM_MODEL, betComment);
			startActivity(intent);
		}

		@Override
		public void doOperation3() {
			CommonPopupWindowConfirm mLeaveTeam = new CommonPopupWindowConfirm(mCtx, mCtx.getString(R.string.confirm_to_delete), new Deletelistener(id, betComment.getId()));
			mLeaveTeam.showAtLocation(mCtx, mCtx.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * The commit button is enabled again on both the error and the success path. On success the
	 * local count goes up by one and the comment list is reloaded, and once more while the count
	 * is below 10.
	 */
	private class dealCommitReplyContent implements RequestHandler<BetCommentList> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mCtx, error.getMessage());
			mTvCommit.setClickable(true);
		}

		@Override
		public void onResponse(BetCommentList response) {
			if (response.comment != null && !"".equals(response.comment)) {
				CommonUI.toastMessage(mCtx, response.comment.getMsg());
			}
			mTvCommit.setClickable(true);
			getReply();
			hideReplyContainer();
			mEtContent.setText("");
			if (unproGame != null) {
				unproGame.setTotalComment(unproGame.getTotalComment() + 1);
				if (unproGame.getTotalComment() < 10) {
					getReply();
				}
				mTvAddLikeNum.setVisibility(View.VISIBLE);
				mTvAddLikeNum.setText(unproGame.getTotalComment() + "");
			}
		}

	}

	/**
	 * A non-empty result replaces betComments, restarts the marquee and turns on the "more" link.
	 * An empty or missing result clears the list, shows the no-data text and turns the link into
	 * gray, unclickable text. The list adapter is rebuilt each time from the current betComments.
	 */
	protected class DealGetReplyHandler implements RequestHandler<BetCommentList> {
		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mCtx, error.getMessage());
		}

		@Override
		public void onResponse(BetCommentList response) {
			if (response != null && response.getComments() != null && response.getComments().size() != 0) {
				betComments = response.getComments();
				mTvNodata.setVisibility(View.GONE);
				mlReplyContent.setVisibility(View.VISIBLE);
				MarqueeLayoutAdapter<BetComment> mSrcAdapter = new MarqueeLayoutAdapter<BetComment>(betComments) {
					@Override
					public int getItemLayoutId() {
						return R.layout.marquee_scorll_v;
					}

					@Override
					public void initView(View view, int position, BetComment item) {
						TextView mTvContent = (TextView) view.findViewById(R.id.tv_reply_content);
						mTvContent.setText(item.getContent());
						CircleImageView mCiLogo = (CircleImageView) view.findViewById(R.id.ci_reply_logo);
						if (item.getUser() != null) {
							mImageLoader.displayImage(item.getUser().getAvatar(), mCiLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
						}
					}
				};
				mlReplyContent.setAdapter(mSrcAdapter);
				mlReplyContent.start();
				mTvReplyCheckMore.setVisibility(View.VISIBLE);
				mTvReplyCheckMore.setClickable(true);
				mTvReplyCheckMore.setText(R.string.saishi_detail_reply_more);
				mTvReplyCheckMore.setTextColor(mCtx.getResources().getColor(R.color.color_blue_c36));
				mTvReplyCheckMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_blue_more, 0);
			} else {
				if (!betComments.isEmpty()) {
					betComments.clear();
				}
				mTvNodata.setVisibility(View.VISIBLE);
				mlReplyContent.setVisibility(View.GONE);
				mTvReplyCheckMore.setVisibility(View.VISIBLE);
				mTvReplyCheckMore.setClickable(false);
				mTvReplyCheckMore.setText(R.string.reply_nodata);
				mTvReplyCheckMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				mTvReplyCheckMore.setTextColor(mCtx.getResources().getColor(R.color.color_gray_c66));
			}
			commontBetAdapter = new CommontBetAdapter(BaomingActivity.this, mRequestQuee, 1);
			commontBetAdapter.setList(betComments);
			mLvReply.setAdapter(commontBetAdapter);
			scrollView.smoothScrollBy(0, 0);
		}
	}

	/**
	 * Checks the network before sending; the list index travels on to DealDeleteReply.
	 */
	private class Deletelistener implements CommonPopupWindowConfirm.ConfirmOperation {
		private long id;
		private String betId;

		public Deletelistener(long id, String betId) {
			this.id = id;
			this.betId = betId;
		}

		@Override
		public void Confirm() {

			if (!HttpToolKit.isNetworkAvailable(mCtx)) {
				CommonUI.toastMessage(mCtx, mCtx.getString(R.string.please_connect_network));
				return;
			}
			ReplyRequest deleteRequest = new ReplyRequest(new DealDeleteReply(id), ReplyRequest.deleteBetReply(CosApp.getToken(), betId));
			mRequestQuee.add(deleteRequest);

		}
	}

	/**
	 * Acts only when the response carries a delComment result: the local count goes down, the
	 * entry at the saved index leaves betComments, the adapter is refreshed and the list is
	 * reloaded from the server.
	 */
	private class DealDeleteReply implements RequestHandler<BetCommentList> {

		private long id;

		public DealDeleteReply(long id) {
			this.id = id;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mCtx, error.getMessage());
		}

		@Override
		public void onResponse(BetCommentList response) {
			if (response.delComment != null) {
				CommonUI.toastMessage(mCtx, response.delComment.getMsg());
				unproGame.setTotalComment(unproGame.getTotalComment() - 1);
				betComments.remove((int) id);
				commontBetAdapter.notifyDataSetChanged();
				getReply();
			}

		}

	}

	/**
	 * The button only becomes visible once the state is known. A missing state or status 0 means
	 * not signed up and the button stays clickable; any other status disables it.
	 */
	private class DealSignUpState implements RequestHandler<SignUpState> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mCtx, error.getMessage());
		}

		@Override
		public void onResponse(SignUpState response) {
			mTvBaoming.setVisibility(View.VISIBLE);
			if (response == null || response.signUpState == null || response.signUpState.getStatus() == 0) {
				isSignUp = false;
				mTvBaoming.setClickable(true);
				mTvBaoming.setBackgroundResource(R.drawable.bg_btn_baoming);
			} else {
				isSignUp = true;
				mTvBaoming.setClickable(false);
				mTvBaoming.setBackgroundResource(R.drawable.bg_btn_baoming_al);

				// The self row only switches to not-on-the-standings when it still shows the
				// not-attending text or nothing, so an actual rank is never replaced.
				if (mTvIntergralNum[4] != null && (getString(R.string.intergral_no_attend).equals(mTvIntergralNum[4].getText()) || "".equals(mTvIntergralNum[4].getText()))) {
					mTvIntergralNum[4].setText(getString(R.string.not_on_the_standings));

				}
			}
		}
	}

	/**
	 * Both stay null until their DealGetRank response arrives; ranks also feeds
	 * IntergralRankActivity.
	 */
	ArrayList<RankModel> ranks, rankSelf;

	/**
	 * The flag chooses whether the result is the user's own rank (row 4, reset to its empty look
	 * first) or the full ranking (rows 0 to 3).
	 */
	class DealGetRank extends BaseRequestHandler<RankList> {
		boolean isSelf;

		DealGetRank(boolean Self) {
			isSelf = Self;
		}

		@Override
		public void onResponse(RankList response) {
			if (isSelf) {
				rankSelf = response.getScoreRankForUnprofessionalGame();
				setIntergral(4, null);
			} else {
				ranks = response.getScoreRankForUnprofessionalGame();
			}
			setRanksView(isSelf);
		}

	}

	/**
	 * Queues the sign-up state first, then replaces unproGame with the server copy. The comment
	 * counter is hidden when the game is missing or has zero comments. The header, the rule link
	 * and a new share dialog are only set up when a game came back.
	 */
	class DealGetUnproGame extends BaseRequestHandler<UnprofessionalGameList> {

		@SuppressLint("NewApi")
		@Override
		public void onResponse(UnprofessionalGameList response) {
			getSignUpState();
			unproGame = response.getUnprofessionalGame();
			if (unproGame == null || unproGame.getTotalComment() == 0) {
				mTvAddLikeNum.setVisibility(View.GONE);
			} else {
				mTvAddLikeNum.setText(StringUtils.numberToString(unproGame.getTotalComment()));
				mTvAddLikeNum.setVisibility(View.VISIBLE);
			}
			if (unproGame != null) {
				setRewars();
				mTvGameName.setText(unproGame.getTitle());
				DisplayImageOptions imageOptions = CosApp.getColorImageOptions(R.color.trans);
				mImageLoader.displayImage(unproGame.getLogo().getUrl(), mIvGameLogo, imageOptions);
				if (unproGame.getBgImage() != null) {
					if (!StringUtils.isEmpty(unproGame.getBgImage().getUrl())) {
						mImageLoader.displayImage(unproGame.getBgImage().getUrl(), ivTopBg, CosApp.getDefaultImageOptions(R.drawable.bg_baoming));
					}
				}
				if (!StringUtils.isEmpty(unproGame.getRuleURL())) {
					tvRule.setVisibility(View.VISIBLE);
				}
				initShareDialog();
			}

		}

		/**
		 * Fills at most the first three rewards into the three slots. With fewer rewards the
		 * remaining slots keep their layout content, and icons are only loaded when a URL is
		 * present.
		 */
		void setRewars() {
			ArrayList<Reward> rewards = unproGame.getReward();
			if (!rewards.isEmpty()) {
				for (int i = 0; i < rewards.size() && i < 3; i++) {
					Reward reward = rewards.get(i);
					mTvBoundsName[i].setText(reward.getRank());
					mTvBoundsMoney[i].setText(reward.getGood());
					if (reward.getIcon() != null && reward.getIcon().getUrl() != null) {
						mImageLoader.displayImage(reward.getIcon().getUrl(), mIvBouns[i]);
					}
				}

			}
		}

	}

	/**
	 * The filtered text of the latest submit, kept so syscDongTai can post the same text to the
	 * feed.
	 */
	private String mContent;

	/**
	 * A non-null status is handed to CommonUI.showLevelUp; failures show the error as a toast.
	 */
	class DealPostListener implements RequestHandler<TiebaServerStatus> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastVolleyError(mCtx, error);
		}

		@Override
		public void onResponse(TiebaServerStatus response) {
			if (response != null) {
				CommonUI.showLevelUp(mCtx, response);
			}
		}
	}

}
