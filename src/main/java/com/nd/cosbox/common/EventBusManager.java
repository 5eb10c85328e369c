/*
 * Groups the event payload classes that screens exchange through greenrobot EventBus.
 * MsdkCallback, for example, posts a new NotifyLoading when a QQ login attempt stops short.
 * EventBus hands each posted object to handlers registered for its class. The empty classes
 * therefore signal by their type alone, while the others carry public fields that the poster fills
 * before posting. No class here has a constructor or any behaviour. Every field starts at Java's
 * default (null, 0 or false) unless an initializer sets it, so a handler must cope with whatever
 * the poster left unset.
 */
package com.nd.cosbox.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.business.graph.model.HistoryOfBet;
import com.nd.cosbox.business.graph.model.Order;
import com.nd.cosbox.business.graph.model.TaskEntry;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.Comment;
import com.nd.cosbox.business.model.GameEndDataModel;
import com.nd.cosbox.business.model.TeamList;
import com.nd.cosbox.business.model.WeiboUserList;
import com.nd.cosbox.chat.database.model.Message;
import com.nd.cosbox.utils.OneNetVoicePlayer;

import java.util.ArrayList;
import java.util.List;

public final class EventBusManager {

    /**
     * The private constructor stops the outer class from being instantiated, so it serves only as
     * a namespace. Each nested class is static, so it can be built as new
     * EventBusManager.NotifyX() without an outer instance.
     */
    private EventBusManager() {
    }

    /**
     * Both tab indexes default to 0, so a poster that sets only mainTab still sends secondTab as
     * 0.
     */
    public static final class NotifyTabFragment {
        public int mainTab;
        public int secondTab;
    }

    /**
     * pick and user are read together by the receiver; user stays null unless the poster assigns
     * it.
     */
    public static final class NotifyResultMemberOperate {

        public boolean pick;
        //User
        public WeiboUserList.WeiboUserEntity user;

    }

    public static final class NotifyGroupMemberPick {
    }

    public static final class NotifyChanllengeList {

    }

    public static final class NotifyCancleDuel {

        public String duelId;
    }

    /**
     * Carries no data. MsdkCallback posts it in three cases: when the signin status is non-zero,
     * when the login request fails, and when the account already has a bound phone.
     */
    public static final class NotifyLoading {

    }

    public static final class NotifyLogin {
        public String phone;
        public String password;
    }

    public static final class NotifyBindQQ {
        public String phone;
        public String code;
    }

    public static final class DisBandPhone {

    }

    public static final class NotifyPickMember {

    }

    public static final class NotifyLangugeChange {

    }

    public static final class NotifyMarkerMove {

    }

    public static final class NotifyMapSearch {
        public LatLng latLng;
    }

    /**
     * lat and lon default to 0.0, which is itself a valid coordinate, so a handler cannot tell an
     * unset address from (0, 0) by the numbers alone.
     */
    public static final class NotifyAddress {
        public double lat;
        public double lon;
        public String address;
    }

    /**
     * latLng and city are independent fields; either may arrive null if the poster set only one.
     */
    public static final class NotifyCityChange {
        public LatLng latLng;
        public String city;
    }

    public static final class NotifyTaskNormal {
        public List<TaskEntry> list;
    }

    public static final class NotifyRank {
        public String cityId;
        public int curIndex;
    }

    public static final class NotifyUserRank {
        public boolean havaData;
        public int curRank;
        public boolean haveRank;
    }

    public static final class NotifyTask {

    }

    public static final class NotifyMarquee {
        public boolean isStart;
    }

    public static final class NotifyMapLocation {

    }

    public static final class NotifyUserTeam {

    }

    public static final class NotifyMarkerData {

    }

    public static final class NotifyCommentList {

    }

    public static final class NotifyGuessCommentUI {
        public boolean isReplyOther;
        public BetComment betComment;  //楼层回复
    }

    public static final class NotifyGameEndData {
        public GameEndDataModel model;
        public boolean isLeftWin;
    }

    public static final class NotifyBaoMingBtn {

    }

    public static final class NotifyInformation {
    }

    public static final class NotifyGameAttendTeam {
    }

    public static final class NotifyUniversityResume {

    }

    public static final class NotifyActivityFinish {

    }

    public static final class NotifySaishiDetailRefresh {

    }

    public static final class NotifyZhanDui {

    }

    /**
     * If the poster assigns nothing, state and type both read 0, which by the codes below means
     * reset and the first listed type.
     */
    public static final class NotifyMatch {
        /**
         * 0:重置 1:开始 2:结束
         */
        public int state;

        /**
         * 0:征召 1:队内 2:战队 3 确定 4 处于等待
         */
        public int type;
    }

    /**
     * 竞猜红点
     */
    public static final class NotifyBetStatus {
        public String betId;
        public int status;
    }

    public static final class NotifyChangeCity {

        public String cityId;
        public String cityName;
    }

    public static final class NotifyGetDayTeam {
        public UnproGame.DayNum time;
        public int position;
    }

    public static final class NotifyVideoPreview {
        public Drawable drawable;
        public View view;
    }

    public static final class NotifyUpBestAnswer {
        public Comment comment;
    }

    public static final class NotifyXiazhu {
        public BetOption option;
    }

    public static final class NotifyBet {

    }

    public static final class NotifyMengban6 {

    }

    public static final class NotifyHeroMengban {

    }

    public static final class NotifyMengban8 {

    }

    public static final class NotifyLogOutTeam {
    }

    /**
     * 队长创建完队伍后刷新
     */
    public static final class NotifyBuildTeam {
    }

    public static final class NotifyAddMember {
        public User user;
    }

    /**
     * Carries a whole list of users, while NotifyAddMember carries a single User.
     */
    public static final class NotifyKickOutMember {
        public List<User> newLists;
    }

    /**
     * isAdd starts false, so an event posted without setting it is read as the non-add case.
     */
    public static final class NotifyMemberSize {
        public boolean isAdd = false;
    }

    public static final class NotifyQufuName {
        public Team team;
    }

    public static final class NotifyChangerLeader {
    }

    /**
     * isDisBand starts false unless the poster sets it.
     */
    public static final class NotifyZhaoMu {
        public boolean isDisBand = false;
    }

    public static final class NotifyPickCity {
        public String cityid;
        public String name;
    }

    public static final class NotifyGoodHero {
        public ArrayList<String> heros;
    }

    public static final class NotifyGoodPosition {
        public String position;
    }

    public static final class NotifyPickUniversity {
        public String city;
    }

    public static final class NotifyChatListener {
    }

    public static final class NotifyChatLogWhereLostNet {
    }

    /**
     * The event can carry one message, a list, or both; neither is set by a constructor, so a
     * handler must check which one is null.
     */
    public static final class NotifyChatLogRefresh {
        public Message message;
        public ArrayList<Message> messages;

    }

    public static final class NotifyChatTitle {
        public String title;
    }

    public static final class NotifyChatLogClear {
    }


    public static final class NotifyGetLog {
        public HistoryOfBet historyOfBet;
    }

    public static final class NotifyBetChange {
        public int groupPosition;
        public int childPosition;
        public Bet bet;
    }

    /**
     * 非赛事评论数量增减
     */
    public static final class NotifyUnprofessionalGameCommCount {
        public boolean isAdd;
    }

    /**
     * NotifyArticleCommentCount, NotifyDuelCommentCount, NotifyGameCommmCount and
     * NotifyBetCommmCount repeat the same isAdd shape as separate types. EventBus routes each one
     * only to handlers subscribed to that exact class, so merging them would change who receives
     * which update.
     */
    public static final class NotifyArticleCommentCount {
        public boolean isAdd;
    }

    public static final class NotifyDuelCommentCount {
        public boolean isAdd;
    }

    public static final class NotifyGameCommmCount {
        public boolean isAdd;
    }

    public static final class NotifyBetCommmCount {
        public boolean isAdd;
    }

    /**
     * 刷新竞猜UI
     */
    public static final class NotifyGuessRefresh {
        public Bet bet;
    }

    /**
     * 竞猜投票权UI
     */
    public static final class NotifyGuessBtn {
        public ArrayList<Integer> votes;
    }

    public static final class NotifyDuelBetSuccessful {

    }

    public static final class NotifyBetSuccessful {
        public Bet bet;
        public Order order;
    }

    /**
     * The four DianZan classes share an id plus addLikeCount shape but are unrelated types, so a
     * handler subscribed to one never receives the others. addLikeCount is a plain int with no
     * range rule here.
     */
    public static final class NotifyArticleDianZan {

        public String id;
        public int addLikeCount;
    }

    public static final class NotifyBetDianZan {

        public String id;
        public int addLikeCount;
    }

    public static final class NotifyDuelDianZan {

        public String id;
        public int addLikeCount;
    }

    public static final class NotifyUnproGameDianZan {

        public String id;
        public int addLikeCount;
    }

    public static final class NotifyManhua {
        //图片的话 chapter 章 picture 总张数
        public int currentChapter;
        public int currentPicture;
    }

    /**
     * likeNum is carried as a String, unlike the int counts in the other events, so a handler must
     * parse it before doing arithmetic.
     */
    public static final class NotifyTiebaList {
        public String tid;
        public String likeNum;
        public String tag;
    }

    public static final class NotifyZhanduiCharm {
        public int fans;
        public int charm;
    }

    public static final class NotifyFlower {
        public int flowers;
    }

    public static final class NotifyJifen {

    }

    public static final class NotifyTiebaStore {

    }

    public static final class NotifyDongTaiStore {

    }


    public static final class NotifyTiebaDongtaiCommentDelete {
        public BetComment comment;
    }


    public static final class NotifyTiebaCommentDelete {
        public Comment comment;
    }

    public static final class NotifyMoveToTop {

    }

    public static final class NotifyRefreshMyDongtai {

    }

    public static final class NotifyVoiceViewChangeForTieba {

    }

    public static final class NotifyVoiceViewChange {

    }

    public static final class NotifyPhone {

    }

    public static final class NotifyFleshMeBody {
        public String Uid;
    }

    public static final class NotifyArea {

    }

    /**
     * modifyArea and isFleshBody both start false. The id field is spelled Uid here and in
     * NotifyFleshMeBody but uid in NotifyFleshMeView, so code that copies between them must use
     * the exact names.
     */
    public static final class NotifyFleshMeHead {
        public String Uid;
        public boolean modifyArea;
        public boolean isFleshBody = false;
    }

    public static final class NotifyFleshMeView {
        public String prefixStr;
        public String tag;
        public String contentStr;
        public String uid;
    }

    public static final class NotifyFollowZhanduiCharm {
        public int id;
        public int add_charm;
    }

    public static final class NotifyFollowZhandui {
        public TeamList.TeamEntity teamEntity;
    }

    public static final class NotifyFans {

    }

    public static final class NotifySub {
        public String id;
        public int sub;
    }

    /**
     * isNoShowMsg starts true here and in NotifyFlesh, so a handler sees true unless the poster
     * clears it.
     */
    public static final class NotifyFollow {
        public boolean isNoShowMsg = true;
    }

    public static final class NotifyDongtaiCommentReply {
        public BetComment model;
    }

    public static final class NotifyDongtaiCommentDelete {

    }

    public static final class NotifyCloseChatView {

    }

    public static final class NotifyContactGroup {
        public List<User> userList;
    }

    public static final class NotifyContactAtten {

    }

    public static final class NotifyChatMsgCount {

    }

    public static final class NotifyMsgCount {

    }

    public static final class NotifyDontaiVisible {
        public int visible;
    }

    public static final class NotifyRecoderStop {

    }

    /**
     * Carries the player together with the image, progress bar and text views of a list entry, so
     * a handler can update that entry directly. event is a free-form String with no fixed values
     * defined here.
     */
    public static final class NotifyVoicePlay {
        public String event;
        public ImageView imageView;
        public int alltime;
        public int currenttime;
        public OneNetVoicePlayer netVoicePlayer;
        public ProgressBar progressBar;
        public TextView textView;
    }

    /**
     * 详情页的语音播放进度，与列表页的NotifyVoicePlay分开，列表页收不到
     */
    public static final class NotifyVoicePlayDetail {
        public int alltime;
        public int currenttime;
        public OneNetVoicePlayer netVoicePlayer;
    }

    public static final class NotifyVoiceRecode {

    }

    public static final class NotifyVoice {
        public String path;
    }

    public static final class NotifyVideo {
        /**
         * video or camera
         */
        public String type;

        /**
         * path and type stay null unless the poster sets them.
         */
        public String path;
    }

    public static final class NotifyLoginFlesh {

    }

    public static final class NotifyTiebaVoice {

    }

    public static final class NotifyFlesh {
        public boolean isNoShowMsg = true;
    }

    /**
     * The handler receives whatever Context the poster passed, which may be an Activity rather
     * than the application.
     */
    public static final class VisitorLogin {
        public Context context;
    }

}
