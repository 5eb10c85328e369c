/*
 * Creates a new team or edits an existing one, and can sign the team up for a game. onCreate reads
 * the intent extras, and a non-empty team id switches to edit mode, which fetches the team and
 * fills the form once the response arrives. On submit the input is checked, a newly cropped logo
 * is uploaded to Qiniu first when one was chosen, and then request() updates the team, sends only
 * the sign-up, or creates the team and then signs it up. Results go out as EventBus events so
 * other screens can refresh or close. In create mode, onResume checks that the player's profile is
 * complete and, 500 ms later, offers a popup that opens the profile editor.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.QufuAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GetUnProfessionalGameBetRequest;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.business.graph.model.UnprofessionalGameList;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.UpdatePerson2DataFragment;
import com.nd.cosbox.model.ParamModel;
import com.nd.cosbox.utils.FileUploadUtils;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.CommonPopupWindowConfirm;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class UniversityBuildZhanDuiActivity extends BaseUploaderActivity {
    private static final int nameCode = 22;
    /**
     * Applied as a length filter on the intro field, so at most 70 characters can be typed there.
     */
    private static final int MAX_SIZE_OF_TWEET = 70;

    public static final String TEAMID    = "teamid";

    public static final String GAMEID    = "gameid";           // 报名比赛id

    public static final String DATE      = "date";             // 报名比赛时间

    /**
     * gameType 1 also makes a successful sign-up ask whether to add members, and any non-zero
     * value shows the build tip.
     */
    public static final String GAMETYPE  = "gametype";         // 比赛性质  0:非职业比赛  1：正常比赛
    public static final String MATCHTYPE = "match_type";

    /**
     * Set only when the team id extra is non-empty; it picks the title, the form prefill, the area
     * preselection and the updateTeam path in request().
     */
    private boolean            update    = false;

    /**
     * Set when a cropped logo comes back; doSubmit starts the upload only while this is true, and
     * a successful create or update resets it.
     */
    private boolean            isIconchange;

    private String             mGameId, mTeamId, mDate;

    /**
     * Display text of the chosen area. While it equals R.string.nothing, doSubmit sends section 0
     * instead of looking up an area id.
     */
    private String             mQufuName;

    private int                gameType;

    private ImageView          mIvLogo;

    private LinearLayout       mLlLogo;

    private EditText           mEtName, mEtIntro, mEtSlogen;

    private Button             mBtnSubmit;

    private TextView           mTvTip;

    private String             mMyAvatarUriString;

    /**
     * Area list from Constants with one extra "nothing" entry appended, so its last index means
     * "no area".
     */
    private List<ParamModel>   modelList;

    // 队内填写队区
    private QufuAdapter        qufuAdapter;

    private NoScrollGridView   noScrollGridView;

    private Team               team;

    /**
     * Logo URL of the team fetched in edit mode; doSubmit resends it unless an upload replaces it.
     */
    private String             logo;

    /**
     * Never null after onCreate, because an empty extra is replaced by "", so onResume can call
     * equals on it.
     */
    private String             matchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default before any selection, so a submit sends section 0 unless the user picks an area
        // or setData matches the team's section.
        mQufuName = getString(R.string.nothing);
        setContentView(R.layout.activity_build_zhan_dui);

        if (getIntent() != null) {
            mTeamId  = getIntent().getStringExtra(TEAMID);// 战队id
            mGameId  = getIntent().getStringExtra(GAMEID);// 赛事id
            mDate    = getIntent().getStringExtra(DATE);  // 比赛时间
            gameType = getIntent().getIntExtra(GAMETYPE, 0); // 赛事类型
            matchType= getIntent().getStringExtra(MATCHTYPE);
            if (StringUtils.isEmpty(matchType)){
                matchType = "";
            }
        }
        // Only the team id decides edit mode; a game id alone keeps create mode and leads to
        // create-then-sign-up.
        if (!StringUtils.isNullEmpty(mTeamId)) {
            update = true;
        }

        // initView must run before requestData, because setData writes into the views it looks up.
        initView();
        if (update) {
            requestData();
        }
    }

    private void initView() {
        setLeftButtonVisibility(View.VISIBLE);
        String title = update ? getString(R.string.update_zhandui_title) : getString(R.string.build_zhandui_title);
        setTitle(title);

        mTvTip                      = (TextView) findViewById(R.id.tv_build_tip);
        mTvTip.setVisibility(gameType == 0 ? View.GONE : View.VISIBLE);
        mLlLogo                     = (LinearLayout) findViewById(R.id.ll_build_logo);
        mEtName                     = (EditText) findViewById(R.id.et_build_name);
        mEtIntro                    = (EditText) findViewById(R.id.et_build_intro);
        mEtIntro.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_SIZE_OF_TWEET) });
        mBtnSubmit                  = (Button) findViewById(R.id.btn_build_submit);
        mIvLogo                     = (ImageView) findViewById(R.id.iv_buidl_logo);
        mEtSlogen                   = (EditText) findViewById(R.id.tv_build_slogen);

        noScrollGridView = (NoScrollGridView) findViewById(R.id.ng_qufu_gridview);
        modelList        = Constants.getAllParamMode(mCtx);
        // The appended entry has no id and sits last, e.g. with 5 areas it is index 5; new teams
        // preselect it below.
        if (modelList != null) {
            ParamModel model = new ParamModel();
            model.setValue(getString(R.string.nothing));
            modelList.add(model);
        }
        qufuAdapter = new QufuAdapter(mCtx, modelList, new QufuSelect());
        noScrollGridView.setAdapter(qufuAdapter);

        mEtName.setOnClickListener(this);
        mLlLogo.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);

        // In edit mode team is still null here on first creation, so setData does nothing and the
        // form is filled from requestData's response.
        if (update) {
            setData(team);
        } else {
            qufuAdapter.updateView(modelList.size() - 1);
        }

    }

    /**
     * Shows the logo, name, intro and slogan, then walks the area list to select the team's
     * section. The first entry with an empty id (the appended "nothing" entry) stops the walk and
     * selects the last position. For example, a section of 3 whose model sits at index 2 sets
     * mQufuName to that model's value and selects index 2. If no entry matches, nothing is
     * selected and mQufuName is left as it was.
     */
    private void setData(Team team) {
        if (team != null) {
            mImageLoader.displayImage(team.getLogo(), mIvLogo, CosApp.getDefaultImageOptions());
            mEtName.setText(team.getName());
            // The name cannot be changed in edit mode; doSubmit then sends only the team id, not a
            // name.
            mEtName.setEnabled(false);
            if (team.getDescription() != null) {
                mEtIntro.setText(team.getDescription());
            }
            if (!StringUtils.isEmpty(team.getSlogen())) {
                mEtSlogen.setText(team.getSlogen());
            }
            int num = 0;
            for (ParamModel model : modelList) {
                if (StringUtils.isNullEmpty(model.getId())) {
                    qufuAdapter.updateView(modelList.size() - 1);
                    return;
                }
                // The section is an int, so it is concatenated with "" to compare against the
                // string id.
                if (model.getId().equals(team.getSection() + "")) {
                    mQufuName = model.getValue();
                    qufuAdapter.updateView(num);
                    return;
                }
                num++;
            }
        }
    }

    /**
     * Loads the team by mTeamId. On failure the screen closes, since there is nothing to edit. On
     * success it keeps the team and its logo, so a later submit without a new image resends the
     * same logo URL.
     */
    private void requestData() {
        TeamRequest request = new TeamRequest(new RequestHandler<TeamList>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mCtx, getString(R.string.request_fail));
                finish();
            }

            @Override
            public void onResponse(TeamList response) {
                if (response != null) {
                    team = new Team();
                    team = response.getTeam();
                    logo = team.getLogo();
                    setData(team);
                }
            }
        }, TeamRequest.getJsonParamTeamInfo(mTeamId));

        mRequestQuee.add(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Editing an existing team skips the profile check; only creating or signing up needs it.
        if (update){
            return;
        }
        boolean isSchoolMatch = false;
        boolean isEmpty = false;
        String title = getString(R.string.complete_zhandui_info);
        // A school match also requires the user's university name.
        if (matchType.equals(getResources().getString(R.string.main_match_type_school))){
            isSchoolMatch = true;
            title = getString(R.string.complete_zhandui_info2);
        }
        // 检查个人资料是否填写完整
        if (CosApp.getGameUser()!=null){
            // Any one of ID number, QQ, real name or telephone being empty marks the profile
            // incomplete.
            if (StringUtils.isNullEmpty(CosApp.getGameUser().getIDNumber()) ||
                    StringUtils.isNullEmpty(CosApp.getGameUser().getQq()) ||
                    StringUtils.isNullEmpty(CosApp.getGameUser().getRealName()) ||
                    StringUtils.isNullEmpty(CosApp.getGameUser().getTelephone())){
                isEmpty = true;
            }
            // For a school match, a missing university object or an empty university name also
            // marks it incomplete.
            if (isSchoolMatch){
                if (CosApp.getGameUser().getUniversity() != null){
                    if (isEmpty || StringUtils.isEmpty(CosApp.getGameUser().getUniversity().getName())){
                        isEmpty = true;
                    }
                }else{
                    isEmpty = true;
                }
            }
        }else{
            // Having no game user at all counts as incomplete.
            isEmpty = true;
        }

        // Copied into finals so the delayed Runnable can read them.
        final boolean finalIsEmpty = isEmpty;
        final String finalTitle = title;
        // The check runs on every resume, so the prompt can show again when the user comes back
        // from the profile editor.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalIsEmpty) {
                    CommonPopupWindowConfirm confirm = new CommonPopupWindowConfirm(mCtx, finalTitle,
                            new updateUniversityListener());
                    confirm.setIsClose(true);
                    confirm.showAtLocation(UniversityBuildZhanDuiActivity.this, getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.ll_build_logo:// 选择头像
            select();
            break;
        case R.id.btn_build_submit:// 提交
            doSubmit();
            break;
        }
    }

    public void doSubmit() {
        // The network is checked before any validation, so offline taps only show a toast.
        if (!HttpToolKit.isNetworkAvailable(mCtx)) {
            CommonUI.toastMessage(mCtx, getString(R.string.please_connect_network));
            return;
        }
        // A fresh Team is built on each submit: create mode sets the name, edit mode sets only the
        // id, and the shared fields follow.
        team = new Team();
        // 判断用户是否输入
        if (!update) {
            String name = mEtName.getText().toString().trim();
            // Create mode needs a logo image (filled by onActivityResult) and a non-blank name
            // with no sensitive word and no emoji; each failure shows a toast and stops.
            if (images.size() == 0) {
                CommonUI.toastMessage(mCtx, getString(R.string.no_logo_tip));
                return;
            }
            if (name == null || "".equals(name)) {
                CommonUI.toastMessage(mCtx, getString(R.string.no_name_tip));
                return;
            }
            boolean wordFilter = SensitivewordFilter.getInstance().isContaintSensitiveWord(name, 1);
            if (wordFilter) {
                CommonUI.toastMessage(mCtx, getString(R.string.word_sensitive_tip, name));
                return;
            }
            if (StringUtils.containsEmoji(name)) {
                CommonUI.toastMessage(mCtx, mCtx.getString(R.string.zhandui_name_contain_emoji));
                return;
            }
            team.setName(StringEscapeUtils.escapeString(name));
        } else {
            team.setId(mTeamId);
        }
        // Area id 0 stands for "no area"; otherwise the id is looked up from the chosen display
        // name.
        int areaid = 0;
        if (!getString(R.string.nothing).equals(mQufuName)) {
            areaid = Constants.getAreaId(mCtx, mQufuName);
        }
        team.setSection(areaid);
        team.setLogo(logo);
        // The intro is trimmed and has its newlines removed; the slogan has its newlines removed
        // but is not trimmed.
        team.setDescription(mEtIntro.getText().toString().trim().replace("\n", ""));
        team.setSlogen(mEtSlogen.getText().toString().replace("\n", ""));
        team.setLeader(CosApp.getGameUser());
        // With no image, the request goes out right away; only edit mode can reach here with no
        // image, because create mode returned above.
        if (images.size() == 0) {
            request();
        } else {
            // With a new image, the upload runs first and DealUpLoadCompleteImages calls request()
            // once the logo URL is known.
            if (isIconchange) {
                FileUploadUtils.UploadImages(mRequestQuee, images, remoteUrls,
                        new DealUpLoadCompleteImages(), null);
            }
        }
    }

    void request() {
        // Three paths: update an existing team, sign up a team created earlier on this screen, or
        // create a new team.
        if (update) {
            updateTeam();
        } else if (!StringUtils.isNullEmpty(mTeamId) && !StringUtils.isNullEmpty(mGameId)) {
            // The team already exists; only the sign-up is sent again.
            GetUnProfessionalGameBetRequest.baoming(mRequestQuee
                    , CosApp.getToken(), mTeamId, mGameId, mDate, new DealBaoming(mTeamId));
        } else {
            TeamRequest request = new TeamRequest(new RequestHandler<TeamList>() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonUI.toastMessage(mCtx, error.getMessage());
                }

                @Override
                public void onResponse(TeamList response) {
                    // Status 0 means the team was created; any other status shows the server's
                    // message and changes nothing.
                    if (response.getCreateTeam().getStatus() == 0) {
                        // 创建战队 更新用户信息
                        CosApp.getInstance();
                        CosApp.getGameUserInfo();
                        // Storing the new id lets a later submit with a game id take the
                        // sign-up-only branch instead of creating the team again.
                        mTeamId = response.getCreateTeam().getTeamid();
                        if (!StringUtils.isNullEmpty(mGameId)) {
                            GetUnProfessionalGameBetRequest.baoming(mRequestQuee
                                    , CosApp.getToken(), mTeamId, mGameId, mDate, new DealBaoming(mTeamId));
                        } else {
                            CommonUI.toastMessage(mCtx, getString(R.string.build_zhandui_success_tip));
                            isIconchange = false;
                        }
                    } else {
                        CommonUI.toastMessage(mCtx, response.getCreateTeam().getMsg());
                    }
                }
            }, TeamRequest.createTeam(CosApp.getToken(), team));
            mRequestQuee.add(request);
        }
    }

    // 刷新我的信息
    void RefreshMe() {
        // Fetches the current user's info; HandlerUserInfoRequest stores it and notifies
        // listeners.
        UserRequest getUserInfRequest = new UserRequest(new HandlerUserInfoRequest(),
                UserRequest.GetUserInfo(CosApp.getToken()));

        mRequestQuee.add(getUserInfRequest);
    }

    /**
     * Sends the rebuilt team. On status 0 it posts NotifyQufuName carrying the submitted team, so
     * listeners see the new section and fields, then closes the screen.
     */
    private void updateTeam() {
        TeamRequest request = new TeamRequest(new RequestHandler<TeamList>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mCtx, error.getMessage());
            }

            @Override
            public void onResponse(TeamList response) {
                if (response.getUpdateTeamInformation().getStatus() == 0) {
                    EventBusManager.NotifyQufuName qufuName = new EventBusManager.NotifyQufuName();
                    qufuName.team = team;
                    EventBus.getDefault().post(qufuName);
                    CommonUI.toastMessage(mCtx, getString(R.string.update_zhandui_success_tip));
                    isIconchange = false;
                    finish();
                } else {
                    CommonUI.toastMessage(mCtx, response.getUpdateTeamInformation().getMsg());
                }
            }
        }, TeamRequest.updateTeam(CosApp.getToken(), team));

        mRequestQuee.add(request);

    }

    /**
     * Handles the sign-up reply for the team id given at construction, which is passed on to the
     * add-member screen.
     */
    class DealBaoming implements RequestHandler<UnprofessionalGameList> {

        private String mTeamid;

        public DealBaoming(String teamid) {
            mTeamid = teamid;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
        }

        @Override
        public void onResponse(UnprofessionalGameList response) {
            // A null reply or a missing sign-up result is reported as a server error.
            if (response != null && response.getSignUpUnprofessionalGame() != null) {
                if (response.getSignUpUnprofessionalGame().getStatus() == 0) {
                    CommonUI.toastMessage(mCtx, R.string.saishi_baoming_sucess);
                    // For gameType 1, confirming opens member search and canceling closes this
                    // screen and posts NotifyActivityFinish; other game types close right away
                    // through finishCurrent.
                    if (gameType == 1) {
                        // 跳转到成员添加界面
                        CommonPopupWindowConfirm confirmadd = new CommonPopupWindowConfirm(mCtx,
                                mCtx.getString(R.string.is_add_chengyuan_tip), new addNewItemlistener(mTeamid));
                        confirmadd.setCancleOperation(new CommonPopupWindowConfirm.CancleOperation(){
                            @Override
                            public void cancle() {
                                finish();
                                EventBusManager.NotifyActivityFinish event = new EventBusManager.NotifyActivityFinish();
                                EventBus.getDefault().post(event);
                            }
                        });
                        confirmadd.showAtLocation(UniversityBuildZhanDuiActivity.this, getWindow().getDecorView(),
                                Gravity.CENTER, 0, 0);
                    } else {
                        // 非职业比赛者不需要添加新队员
                        finishCurrent();
                    }
                    // After any successful sign-up, both events are posted whichever branch was
                    // taken, so the game detail and team views refresh.
                    EventBusManager.NotifySaishiDetailRefresh event = new EventBusManager.NotifySaishiDetailRefresh();
                    EventBus.getDefault().post(event);
                    EventBusManager.NotifyZhanDui zhandui = new EventBusManager.NotifyZhanDui();
                    EventBus.getDefault().post(zhandui);


                } else {
                    CommonUI.show(mCtx,response.getSignUpUnprofessionalGame().getMsg());
                }
            } else {
                CommonUI.toastMessage(mCtx, R.string.server_error);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

        // Request code 3 carries the cropped image URI in the "mCropUri" extra; a null value shows
        // a toast and keeps the old logo.
        case 3:

            if (data != null) {
                mMyAvatarUriString = data.getStringExtra("mCropUri");
                if (mMyAvatarUriString == null) {
                    Toast.makeText(getApplicationContext(), R.string.upload_crop_pic_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                mImageLoader.displayImage(mMyAvatarUriString, mIvLogo, mDpOption);
                // Cleared first so only one logo path is ever queued for upload.
                images.clear();
                images.add(mMyAvatarUriString.substring(7, mMyAvatarUriString.length()));
                isIconchange = true;
            }
            break;

        }
    }

    /*
     * 选择队内的战区
     */
    class QufuSelect implements QufuAdapter.QufuInterface {

        /**
         * Records the display name; doSubmit later maps it back to an area id through Constants.
         */
        @Override
        public void onClickQUfuName(int position, String qufuName) {
            mQufuName = qufuName;
            qufuAdapter.updateView(position);
        }
    }

    class DealUpLoadCompleteImages implements UpCompletionHandler {

        @Override
        public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
            // A failed upload sends no team request.
            if (info.isOK()) {
                // The team built in doSubmit gets the uploaded key with the PRE_QINIU prefix as
                // its logo, and request() then sends it.
                team.setLogo(Constants.PRE_QINIU + key);
                request();
            } else {
                CommonUI.toastMessage(mCtx, info.error);
            }
        }

    }

    /**
     * Replaces the cached game user, posts NotifyBuildTeam, and closes the screen only when no
     * game id was given.
     */
    class HandlerUserInfoRequest implements RequestHandler<User4Game> {

        @Override
        public void onErrorResponse(VolleyError error) {

            CommonUI.toastMessage(mCtx, getString(R.string.request_fail));
        }

        @Override
        public void onResponse(User4Game response) {
            if (response.getUser() != null) {
                CosApp.setGameUser(response.getUser());
                EventBusManager.NotifyBuildTeam event = new EventBusManager.NotifyBuildTeam();
                EventBus.getDefault().post(event);
                if (mGameId == null) {
                    finish();
                }
            }
        }
    }

    /**
     * NotifyActivityFinish is posted before finishing, so screens that listen for it close
     * together with this one.
     */
    private void finishCurrent(){

        EventBusManager.NotifyActivityFinish event = new EventBusManager.NotifyActivityFinish();
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * Opens the profile editor through BodyActivity, passing matchType and exit_after_submit set
     * to true.
     */
    class updateUniversityListener implements CommonPopupWindowConfirm.ConfirmOperation{

        @Override
        public void Confirm() {
            Bundle bundle = new Bundle();
            bundle.putString(MATCHTYPE, matchType);
            bundle.putBoolean("exit_after_submit", true);
            BodyActivity.StartActivity(mCtx, mCtx.getString(R.string.mine_main_data),
                    UpdatePerson2DataFragment.class, false, bundle);
        }
    }

    /**
     * On confirm, opens member search for the given team id and closes this screen with
     * finishCurrent.
     */
    private class addNewItemlistener implements CommonPopupWindowConfirm.ConfirmOperation{

        private String teamid;

        public addNewItemlistener(String misteamid){
            teamid = misteamid;
        }
        @Override
        public void Confirm() {
            Intent intent = new Intent(mCtx,SearchPersonActivity.class);
            intent.putExtra("teamid",teamid);
            mCtx.startActivity(intent);
            finishCurrent();
        }
    }
}
