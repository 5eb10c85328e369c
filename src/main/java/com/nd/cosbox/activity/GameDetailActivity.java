/*
 * Shows one player's game-record detail screen, built from intent extras: a ScoresModel, an
 * optional ProfileModel, several display strings and an isMe flag. onCreate reads the extras, then
 * initView either shows a no-data panel when the score model is missing, or binds every stat view
 * and calls initData. initData fills the stats, picks a layout by game mode and queues one or two
 * network requests on the inherited mRequestQuee. Their responses fill the radar chart and the
 * most-used hero grid (with a best-position summary from a local SQL query), and for mode 1116 the
 * rank counts and hero list. The share button saves a screenshot of the ScrollView mTotal under
 * mFileName and passes that path to the share dialog, whose tieba and local options rebuild the
 * same path.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.MyHeroGridAdapter;
import com.nd.cosbox.adapter.RbgHeroAdapter;
import com.nd.cosbox.business.QueryDataInGameMode;
import com.nd.cosbox.business.QueryRPGData;
import com.nd.cosbox.business.model.BattleHeros;
import com.nd.cosbox.business.model.DataInGameListModel;
import com.nd.cosbox.business.model.MeRequestParam;
import com.nd.cosbox.business.model.ProfileModel;
import com.nd.cosbox.business.model.RPGData;
import com.nd.cosbox.business.model.RPGScoresRank;
import com.nd.cosbox.business.model.RadarDataModel;
import com.nd.cosbox.business.model.ScoresModel;
import com.nd.cosbox.business.model.UseMostHerosModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.database.table.Hero_Position_Table;
import com.nd.cosbox.database.table.Hero_Relate_Position_Table;
import com.nd.cosbox.database.table.PVE_battle_rank_Table;
import com.nd.cosbox.model.HeroPositionModel;
import com.nd.cosbox.model.HeroRelatePositionModel;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.cosbox.widget.RadarWidget;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMSocialService;
import com.umeng.socialize.UMShareAPI;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 战绩详情
 */
public class GameDetailActivity extends BaseNetActivity implements View.OnClickListener {

    /**
     * Intent extra keys that callers fill and onCreate reads; ISME is read with a default of true.
     */
    public static final String PROMODEL_PARAM = "PROMODEL";
    public static final String ZJMODEL_PARAM = "ZJMODEL";
    public static final String ZJMODEL_TITLE = "zjtitle";
    public static final String ZD_PARAM="ZD_PARAM";
    public static final String GH_PARAM="GH_PARAM";
    public static final String USERID = "userid";
    public static final String ZJMODEL_SCORE = "zjscore";
    public static final String NAME="name";
    public static final String LOGO="logo";
    public static final String ISME = "isme";
    private CircleImageView mUserLogo;
    private TextView mQQName;
    private ImageView mGameLogp;
    private LinearLayout mSelfLl;
    private TextView mCosName;
    private ImageView mVipLevelIv;
    private ImageView mVipHeadIv;
    private TextView mLevelTv;
    private TextView mGhTv;
    private TextView mZdTv;
    private TextView noMostHeroTv;
    private TextView good_position;
    private TextView usehero;
    TextView mMvp;
    TextView mPj;
    TextView mPy;
    TextView mFh;
    TextView mXs;
    TextView mPd;
    TextView mYl;
    private TextView overallScore;
    private TextView gameEvaluate;
    TextView mKHA;
    TextView mSAA;
    private TextView mTotalGame;
    private TextView mWinGame;
    private TextView junxian_tv;
    ImageView junXianIcon;
    private TextView mZgpm;
    private TextView mPjpm;
    private ProgressBar mGamePb;
    private View viewBattle;
    private TextView mRadarBeforeTv;
    Context mCtx;
    private TextView mZgpmCount;
    private TextView mPjpmCount;
    RadarWidget mRadar;
    ImageButton mBtnBack;
    TextView mTitle;
    private ScoresModel mScoreModel;
    private ProfileModel mZjModel;
    private String title;
    private String zd;
    private String gh;
    private NoScrollGridView mHeroGv;
    private RadarDataModel mRadarModel;
    private String useridStr;
    /**
     * Starts empty so the grid adapter can be built before the request returns; the response later
     * replaces this reference.
     */
    private List<UseMostHerosModel> useMostHerosHerosList = new ArrayList<>();
    private List<BattleHeros> rbgHeroList = new ArrayList<>();
    private MyHeroGridAdapter mGgridAdapter;
    private RbgHeroAdapter mRbgHeroAdapter;
    private NoScrollListView mRpgHero;
    private String name;
    private String logo;
    ShareDialogFragment shareDialog;
    private boolean isMe;
    private ScrollView mTotal;
    private String mFileName;
    private UMSocialService mController;
    private LinearLayout ll_nodatashow;
    private PopupWindow mPopupWindow;
    /**
     * Share icons and labels, seven each, matched by index.
     */
    private int[] mImgList = new int[]{R.drawable.umeng_socialize_wechat, R.drawable.umeng_socialize_wxcircle,
            R.drawable.umeng_socialize_qzone_on, R.drawable.umeng_socialize_sina_on,
            R.drawable.umeng_socialize_qq_on, R.drawable.share_zhanghun, R.drawable.share_baocun};
    private int[] mName = new int[]{R.string.share_wxchat, R.string.share_wxcircle, R.string.share_qzone,
            R.string.share_sina, R.string.share_qq, R.string.share_tieba, R.string.share_local};

    /**
     * Extras must be read before initView, because initView and initData use title, isMe, zd, gh,
     * name, logo and the two models directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = this;
        setContentView(R.layout.zj_tj);
        MobclickAgent.onEvent(this, "my_info");
        mScoreModel = getIntent().getParcelableExtra(ZJMODEL_PARAM);
        mZjModel = (ProfileModel) getIntent().getSerializableExtra(PROMODEL_PARAM);
        title = getIntent().getStringExtra(ZJMODEL_TITLE);
        zd=getIntent().getStringExtra(ZD_PARAM);
        gh=getIntent().getStringExtra(GH_PARAM);
        title=getIntent().getStringExtra(ZJMODEL_TITLE);
        useridStr = getIntent().getStringExtra(USERID);
        name=getIntent().getStringExtra(NAME);
        logo=getIntent().getStringExtra(LOGO);
        // An intent without ISME is treated as the user's own record.
        isMe = getIntent().getBooleanExtra(ISME, true);
        // The share button appears only for the user's own record when score data exists.
        if (isMe && mScoreModel != null) {
            setRightButtonText(getString(R.string.share));
            MobclickAgent.onEvent(this, "my_info");
        } else {
            MobclickAgent.onEvent(this, "other_info");
        }
        // Called only after every extra is stored; a null mScoreModel here selects the no-data
        // layout.
        initView();
        shareDialog = new ShareDialogFragment();
        // Overrides the tieba option: the screenshot path goes to TiebaPostActivity through the
        // static AbsPostActivity.mUploadImgPaths, not through the intent.
        shareDialog.overaddListener(R.string.share_tieba, new ShareDialogFragment.MediaListener() {
            @Override
            public void onChoose(int name) {
                Intent intent = new Intent(GameDetailActivity.this, TiebaPostActivity.class);
                ArrayList<String> filePath = new ArrayList<String>();
                // Same path layout as onClick uses: SD card root plus /cosbox/screenImage/ plus
                // mFileName.
                filePath.add(CommonUtils.getSDCardPath() + "/cosbox/" + "screenImage/" + mFileName);
                AbsPostActivity.mUploadImgPaths = filePath;
                GameDetailActivity.this.startActivity(intent);
            }
        });

        shareDialog.overaddListener(R.string.share_local, new ShareDialogFragment.MediaListener() {
            @Override
            public void onChoose(int name) {

                // Saves the ScrollView again under mFileName and shows the saved path only when
                // the save returns true.
                if (CommonUtils.getandSaveCurrentImage(GameDetailActivity.this,
                                mFileName, mTotal)) {
                    CommonUI.toastMessage(GameDetailActivity.this, getString(R.string.share_local_url,
                                    CommonUtils.getSDCardPath() + "/cosbox/" + "screenImage/" + mFileName)
                    );
                }
            }
        });
    }

    /**
     * 初始化共通布局
     */

    private void initView() {
        // Views used in both branches are bound before the branch.
        mTotal= (ScrollView) findViewById(R.id.total);
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mTitle = (TextView) findViewById(R.id.tvTitle);
        mRadarBeforeTv= (TextView) findViewById(R.id.radarRw_before);
        mBtnBack.setOnClickListener(this);
        mTitle.setText(title);
        mBtnBack.setVisibility(View.VISIBLE);
        // When this branch runs, every stat view field stays null, so any code that touches them
        // must first check mScoreModel.
        if (mScoreModel == null) {//判断mScoreModel是否为nullif null,data is empty

            ll_nodatashow = (LinearLayout) findViewById(R.id.zj_nodatashow);
            TextView mNoData= (TextView) findViewById(R.id.nodata_text);
            // Viewing someone else's empty record swaps in a different message.
            if(!isMe){
                mNoData.setText(getResources().getString(R.string.othernodata));
            }
            ll_nodatashow.setVisibility(View.VISIBLE);
        } else {//has data

            mHeroGv= (NoScrollGridView) findViewById(R.id.usedHeroll);
            mZgpm= (TextView) findViewById(R.id.zgzdl_count);
            mPjpm= (TextView) findViewById(R.id.pjzdl_count);
            mZgpmCount= (TextView) findViewById(R.id.zgpm_count);
            mPjpmCount= (TextView) findViewById(R.id.pm_count);
            mRpgHero= (NoScrollListView) findViewById(R.id.rpghero);
            mRadar= (RadarWidget) findViewById(R.id.radarRw);
            mKHA= (TextView) findViewById(R.id.khaTv);
            mTotalGame= (TextView) findViewById(R.id.total_game_count);
            mWinGame= (TextView) findViewById(R.id.win_game_count);
            mSAA= (TextView) findViewById(R.id.saaTv);
            junxian_tv= (TextView) findViewById(R.id.junxian_tv);
            junXianIcon= (ImageView) findViewById(R.id.icon);
            mGamePb= (ProgressBar) findViewById(R.id.game_pb);

            mMvp= (TextView) findViewById(R.id.mvpTv);
            mPj= (TextView) findViewById(R.id.pjTv);
            mPy= (TextView) findViewById(R.id.pyTv);
            mFh= (TextView) findViewById(R.id.fhTv);
            mXs= (TextView) findViewById(R.id.xsTv);
            mPd= (TextView) findViewById(R.id.pdTv);
            mYl= (TextView) findViewById(R.id.ylTv);
            good_position= (TextView) findViewById(R.id.hero_good);
            noMostHeroTv= (TextView) findViewById(R.id.noMostHeroTv);
            viewBattle=findViewById(R.id.view_battle);
            overallScore=(TextView)findViewById(R.id.tv_zj_overall_score);
            gameEvaluate=(TextView)findViewById(R.id.tv_zj_game_evaluate);
            usehero=(TextView)findViewById(R.id.tv_zj_usehero);
            mVipHeadIv=(ImageView)findViewById(R.id.vip_head_iv);
            mVipLevelIv=(ImageView)findViewById(R.id.vip_level_iv);
            mZdTv=(TextView)findViewById(R.id.zdTv);
            mGhTv=(TextView)findViewById(R.id.ghTv);
            mLevelTv= (TextView) findViewById(R.id.levelTv);
            mGameLogp= (ImageView) findViewById(R.id.gamelogo);
            mCosName= (TextView) findViewById(R.id.cosName);

            mSelfLl= (LinearLayout) findViewById(R.id.xxll);

            mUserLogo= (CircleImageView) findViewById(R.id.userlogo);
            mQQName= (TextView) findViewById(R.id.qqName);


            // Runs only after every view above is bound, because initData writes into all of them.
            initData();

        }
    }

    /**
     * 初始化data
     */
    private void initData( ) {
        // Repeats the caller's check, so initData does nothing when no score model exists.
        if(mScoreModel != null){
            // zd and gh are optional extras; when they are absent, the layout's default text
            // stays.
            if(zd!=null){
                mZdTv.setText(zd);
            }
            if(gh!=null){
                mGhTv.setText(gh);
            }
            // Each number is appended to "" to turn it into text for setText.
            mPj.setText(mScoreModel.getPJ() + "");
            mMvp.setText(mScoreModel.getMVP() + "");
            mPy.setText(mScoreModel.getPY() + "");
            mFh.setText(mScoreModel.getFH() + "");
            mXs.setText(mScoreModel.getXS() + "");
            mPd.setText(mScoreModel.getPD() + "");
            mYl.setText(mScoreModel.getYL() + "");
            mKHA.setText(mScoreModel.getKHA() + "");
            mSAA.setText(mScoreModel.getSAA() + "");
            mTotalGame.setText(mScoreModel.getTotalGames() + "");
            mWinGame.setText(mScoreModel.getWonGames() + "");
            // Modes 1101, 1102, 1109 and 1107 show the score as level text with stars; 1116
            // switches to the RPG layout; any other mode leaves both sections as the layout
            // defines them.
            if (mScoreModel.getGameMode() == 1101L || mScoreModel.getGameMode() == 1102L|| mScoreModel.getGameMode() == 1109L||mScoreModel.getGameMode() ==1107L ) {
                junxian_tv.setText(String.format(getString(R.string.level_count),mScoreModel.getScore()));
                setLevelIcons();
            }else if(mScoreModel.getGameMode() == 1116L){
                // The RPG panel replaces the ability panel, and three headings get the same suffix
                // appended in brackets.
                findViewById(R.id.rpg_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.ability_ll).setVisibility(View.GONE);
                mZgpm.setText(mScoreModel.getMaxScore() + "");
                mPjpm.setText(mScoreModel.getScore() + "");
                overallScore.setText(getString(R.string.overall_score)+"("+getString(R.string.ryzc)+")");
                gameEvaluate.setText(getString(R.string.yxpj)+"("+getString(R.string.ryzc)+")");
                usehero.setText(getString(R.string.usefullhero)+"("+getString(R.string.ryzc)+")");
                findViewById(R.id.ll_start).setVisibility(View.INVISIBLE);
            }
            // The guard avoids dividing by zero. The win rate is a whole percent: 7 won of 20
            // gives 700/20 = 35, and 2 of 3 gives 66 after truncation.
            if(mScoreModel.getTotalGames()>0){
                mGamePb.setProgress((int)(mScoreModel.getWonGames()*100/mScoreModel.getTotalGames()));
            }

            // Both loaders run here, but the RPG one sends its request only in mode 1116.
            loadUsedMostHeros();
            loadRPGHerosIfInRPGMode();
            // Level, nickname, VIP marks and game icon come only from the profile model, so they
            // keep their layout defaults without it.
            if(mZjModel!=null){
                mLevelTv.setText("Lv "+ mZjModel.getLevel());
                mCosName.setText(mZjModel.getNickName());
                // VIP images and name colour change only for a level above zero.
                if (mZjModel.getVipLevel() > 0) {
                    mVipHeadIv.setImageResource(R.drawable.vip_head);
                    mVipLevelIv.setImageResource(Constants.getVipLevelIconValue(mCtx, mZjModel.getVipLevel()));
                    mCosName.setTextColor(getResources().getColor(Constants.getCosNameColorValue(mZjModel.getVipLevel())));
                }
                // The lookface value is divided by ten before the game icon lookup.
                mGameLogp.setImageResource(Constants.getGameIconValue(mCtx, mZjModel.getLookface()/10));
            }
            DisplayImageOptions mDpOption=CosApp.getDefaultImageOptions();
            // Avatar and display name come from the LOGO and NAME extras, not from the profile
            // model.
            ImageLoader.getInstance().displayImage(logo,mUserLogo,mDpOption);
            mQQName.setText(name);
        }


    }


    /**
     * Sets the rank badge from the score, then lights stars one to num by finding views by id
     * name, such as "star1" to "star3" for three stars. The layout must define an ImageView for
     * each id up to the largest count that getStartNumbers returns.
     */
    private void setLevelIcons() {
        junXianIcon.setBackgroundResource(Constants.getduanweiIconValue( mCtx,(int) mScoreModel.getScore()));
        int num = Constants.getStartNumbers(mScoreModel.getScore());
        for (int i = 1; i <= num; i++) {
            int resId = getResources().getIdentifier("star" + i, "id", getPackageName());
            ((ImageView) findViewById(resId)).setImageResource(R.drawable.start);
        }
    }

    /**
     * 英雄列表相关 第一层
     */
    private void loadUsedMostHeros() {
        // The adapter starts with the empty list and the total game count; the response swaps in
        // the real list later.
        mGgridAdapter = new MyHeroGridAdapter(useMostHerosHerosList,this,mScoreModel.getTotalGames());
        mHeroGv.setAdapter(mGgridAdapter);
        mHeroGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The hero type goes as a string under the "id" key.
                Intent toDetailIntent = new Intent(GameDetailActivity.this, HeroDetailFragment.class);
                toDetailIntent.putExtra("id", useMostHerosHerosList.get(position).getHeroType()+"");
                startActivity(toDetailIntent);
            }
        });
        // The request covers one user in the game mode of the score shown.
        final MeRequestParam param = new MeRequestParam();
        param.userId = useridStr;
        param.gameMode = mScoreModel.getGameMode();
        QueryDataInGameMode queryDataInGameMode=new QueryDataInGameMode(new Response.Listener<DataInGameListModel>() {
            @Override
            public void onResponse(DataInGameListModel response) {
                // Only code "0" with data changes the screen; any other code, and any error,
                // leaves the layout defaults in place.
                if (response.getCode() != null
                        && response.getCode().equals("0")
                        && response.getData() != null) {
                    //如果请求的赛季接口返回code是0并且存在数据才显示

                    //获取雷达图数据
                    mRadarModel=response.getData().getRadarData();
                    // The ten-game threshold reads the total from the passed score model, not from
                    // the response.
                    if(mScoreModel.getTotalGames()>=10){
                        //满10场才显示雷达图
                        mRadar.setVisibility(View.VISIBLE);
                        // Below ten games a text replaces the chart, and another user's record
                        // gets an invite message instead.
                        mRadarBeforeTv.setVisibility(View.GONE);
                        if(mRadarModel!=null){
                            // RadarWidget takes the values in this fixed order: PY, FH, MVP, PD,
                            // PJ, YL, XS, so any change to its axes must keep this order.
                            float[] value={mRadarModel.getPY(),mRadarModel.getFH(),mRadarModel.getMVP(),mRadarModel.getPD(),
                                    mRadarModel.getPJ(),mRadarModel.getYL(),mRadarModel.getXS()};
                            mRadar.setValues(value);
                        }
                    }else{
                        mRadar.setVisibility(View.GONE);
                        mRadarBeforeTv.setVisibility(View.VISIBLE);
                        if(!isMe){
                            mRadarBeforeTv.setText(R.string.invite_friend);
                        }

                    }
                    // 获取英雄信息
                    if (response.getData().getUsedMostHeros() != null &&response.getData().getUsedMostHeros().size()!=0) {
                        //对应最拿手英雄显示
                        useMostHerosHerosList = response.getData().getUsedMostHeros();
                        // The field now points to a new list, so the adapter is given it directly
                        // before the redraw; notifying alone would leave the adapter on the old
                        // empty list.
                        mGgridAdapter.setmHeroesList(useMostHerosHerosList);
                        mGgridAdapter.notifyDataSetChanged();
                        // The best-position summary is computed from the new non-empty list.
                        getHeroGoodPosition(useMostHerosHerosList);
                    }else{
                        // No heroes: the position reads as none and the no-hero text appears, with
                        // another message for other users.
                        good_position.setText(getResources().getString(R.string.goodposition)+getString(R.string.nothing));
                        noMostHeroTv.setVisibility(View.VISIBLE);
                        if(!isMe){
                            noMostHeroTv.setText(R.string.user_return);
                        }
                    }
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the views keep their defaults.
                LogUtils.d(error.toString());
            }
        },param);
        // Queued on the request queue inherited from BaseNetActivity.
        mRequestQuee.add(queryDataInGameMode);
    }

    /**
     * 大乱斗相关信息
     */
    private void loadRPGHerosIfInRPGMode(){
        // Sends a request only in RPG mode 1116; any other mode does nothing here.
        if (mScoreModel.getGameMode() == 1116L) {
            final MeRequestParam param=new MeRequestParam();
            param.userId = useridStr;
            param.gameMode = mScoreModel.getGameMode();
            // Attached with the empty list so the list view has an adapter before the data
            // arrives.
            mRbgHeroAdapter = new RbgHeroAdapter(rbgHeroList,this);
            mRpgHero.setAdapter(mRbgHeroAdapter);
            QueryRPGData rpgData=new QueryRPGData(new Response.Listener<RPGData>() {
                @Override
                public void onResponse(RPGData response) {
                    // Code "0" fills rank, heroes and title; a null data object leaves everything
                    // unchanged.
                    if (response.getCode() != null
                            && response.getCode().equals("0")) {
                        //大乱斗数据
                        RPGData.RPGDataList rpgdata = response.getData();
                        if (rpgdata!= null) {
                            RPGScoresRank rank = rpgdata.getRPGScoresRank();
                            if(rank!=null){
                                // A rank of 0 means the player is not on the standings, so a text
                                // replaces the number; this is done for the max-score and
                                // average-score rank separately.
                                if(rank.getMaxScoreRank()==0){
                                    mZgpmCount.setText(getString(R.string.not_on_the_standings));
                                }else {
                                    mZgpmCount.setText(rank.getMaxScoreRank()+"");
                                }
                                if(rank.getAverageScoreRank()==0){
                                    mPjpmCount.setText(getString(R.string.not_on_the_standings));
                                }else{
                                    mPjpmCount.setText(rank.getAverageScoreRank() + "");
                                }

                            }
                            // 大乱斗英雄信息
                            rbgHeroList = rpgdata.getBattleHeros();
                            // A null hero list keeps the adapter's previous list.
                            if(rbgHeroList != null) {
                                mRbgHeroAdapter.setmHeroesList(rbgHeroList);
                                mRbgHeroAdapter.notifyDataSetChanged();

                            }

                            // The title code is looked up in a local table to get its name. The
                            // same code picks the badge icon, which fills the level text and badge
                            // that initData leaves alone in this mode.
                            PVE_battle_rank_Table rank_table=new PVE_battle_rank_Table(GameDetailActivity.this);

                            junxian_tv.setText(rank_table.getNameByCode(rpgdata.getTitle()).getName());
                            junXianIcon.setBackgroundResource(Constants.getJunxianIconValue(GameDetailActivity.this, rpgdata.getTitle()));

                        }

                    }else{
                        // On a non-zero code the battle section is hidden and the shared no-hero
                        // text shown, the same view the hero grid uses when it is empty.
                        viewBattle.setVisibility(View.GONE);
                        noMostHeroTv.setVisibility(View.VISIBLE);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.d(error.toString());
                }
            },param);
            mRequestQuee.add(rpgData);
        }
    }

    /**
     * Closes the screen; the back button calls this.
     */
    public void clickToGoBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Handles the back button and the right-hand share text button set up in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            clickToGoBack();
        } else if (v.getId() == R.id.btnRightTv) {
            if (mScoreModel != null) {
                // One analytics event for each of modes 1101, 1102 and 1116; other modes send
                // none, but sharing still goes on.
                if (mScoreModel.getGameMode() == 1101L) {
                    MobclickAgent.onEvent(this, "share_fz");
                } else if (mScoreModel.getGameMode() == 1102L) {
                    MobclickAgent.onEvent(this, "share_jz");
                } else if (mScoreModel.getGameMode() == 1116L) {
                    MobclickAgent.onEvent(this, "share_rpg");
                }
            }
            // The file name is made once from the current millisecond time, so later shares on
            // this screen overwrite the same file, and the tieba and local options can rebuild its
            // path.
            if(TextUtils.isEmpty(mFileName)){
                mFileName = System.currentTimeMillis() + ".png";
            }
             // The share dialog opens only when the screenshot save returns true.
             if (CommonUtils.getandSaveCurrentImage(this,
                            mFileName, mTotal)) {
                shareDialog.sharePic(this,CommonUtils.getSDCardPath()+"/cosbox/" + "screenImage/" + mFileName, 2,"my record");
             }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share SDK so it can finish its share callbacks.
        UMShareAPI.get(mCtx).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 可胜任位置
     * @param useMostHerosHerosList
     */
    private void getHeroGoodPosition(List<UseMostHerosModel> useMostHerosHerosList) {
        // Callers pass only non-empty lists, but an empty one still gives the none text without a
        // query.
        if (useMostHerosHerosList.size()==0) {
            good_position.setText(getResources().getString(R.string.goodposition)+getString(R.string.nothing));
        }else {
            // Builds the IN list by joining hero types with commas. For types 101 and 205 the
            // query ends "in (101,205) GROUP BY position_code ORDER BY cnt desc;", counting how
            // many of those heroes fit each position.
            String sql="select position_code, count(*) as cnt from hero_relate_position where hero_code in (";
            for (UseMostHerosModel hero : useMostHerosHerosList) {
                sql+=(hero.getHeroType()+",");
            }
            // Cutting the last character drops the trailing comma left by the loop.
            sql=sql.substring(0,sql.length()-1)+") GROUP BY "+"position_code"+" ORDER BY cnt desc;";
            List<HeroPositionModel> heroPositionModels=new ArrayList<HeroPositionModel>();
            Hero_Relate_Position_Table hero_relate_position_table=new Hero_Relate_Position_Table(GameDetailActivity.this);
            List<HeroRelatePositionModel> heroRelatePositionModelList=hero_relate_position_table.getHeroRelatePositonByHeroCode(sql);
            String value="";
            // Only the first row, the position with the highest count, is kept; ties fall to the
            // order the database returns.
            if(heroRelatePositionModelList.size()>1){
                heroRelatePositionModelList=heroRelatePositionModelList.subList(0, 1);
            }
            // The loop runs at most once, so value holds at most one position name, and the name
            // check stops it from being repeated.
            for (HeroRelatePositionModel model:heroRelatePositionModelList){
                Hero_Position_Table hero_position_table=new Hero_Position_Table(GameDetailActivity.this);
                HeroPositionModel heroPositionModel=hero_position_table.getNameByCode(model.getPosition_code());
                if(!value.trim().equals(heroPositionModel.getName())){
                    value+=(heroPositionModel.getName()+" ");
                }
            }
            // With no matching rows, value stays empty and only the label and a space appear.
            good_position.setText(getResources().getString(R.string.goodposition) +" "+ value);
        }
    }
}
