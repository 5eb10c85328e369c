/*
 * Runs one parameterized Robolectric case for each activity named in the module's source manifest
 * and drives it through setup. Before each case, signIn clears the static users in CosApp. For
 * every screen except login and guide, it then writes a sign-in through CommonUtils and sets a
 * game user. The intent comes from intent(), either built by hand on to() or, through started(),
 * the exact intent a screen's own static starter fires from a throwaway caller. Names with no case
 * there fall back to a bare explicit intent.
 */
package com.nd.cosbox;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.magicwindow.MLinkAPIFactory;
import com.google.gson.Gson;
import com.nd.cosbox.activity.BindPhoneActivity;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.CodeActivity;
import com.nd.cosbox.activity.CreateDuelActivity;
import com.nd.cosbox.activity.CreateTeamActivity;
import com.nd.cosbox.activity.DisbandPhoneActivity;
import com.nd.cosbox.activity.DuelBetDetailActivity;
import com.nd.cosbox.activity.DuelBetQRCodeActivity;
import com.nd.cosbox.activity.DuelDetailActivity;
import com.nd.cosbox.activity.GameGuessDetailAcitivity;
import com.nd.cosbox.activity.GuessDetailActivity;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.activity.JunTuanMemberActivity;
import com.nd.cosbox.activity.JunTuanQRCodeActivity;
import com.nd.cosbox.activity.LinshiTeamActivity;
import com.nd.cosbox.activity.MapActivity;
import com.nd.cosbox.activity.MemberIvateActivtiy;
import com.nd.cosbox.activity.ModifyGroupActivity;
import com.nd.cosbox.activity.MyZhanduiActivity;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.PasswordActivity;
import com.nd.cosbox.activity.PhotoViewActivity;
import com.nd.cosbox.activity.ReportBetCommonActivity;
import com.nd.cosbox.activity.SearchNearPlayerActivity2;
import com.nd.cosbox.activity.SelectGroupMemberActivity;
import com.nd.cosbox.activity.SetAreaActivity2;
import com.nd.cosbox.activity.SimplePlayActivity;
import com.nd.cosbox.activity.TweetDetailActivity;
import com.nd.cosbox.activity.TweetOptionSettingActivity;
import com.nd.cosbox.activity.UserOperateActivity;
import com.nd.cosbox.activity.WebViewHorizonActivity;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.RankModel;
import com.nd.cosbox.business.graph.model.SchedulesList;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.Comment;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.business.model.DongTaiTieba;
import com.nd.cosbox.business.model.HistoryModel;
import com.nd.cosbox.business.model.HonorModel;
import com.nd.cosbox.business.model.LocationModel;
import com.nd.cosbox.business.model.MemModel;
import com.nd.cosbox.business.model.NearbyNetModel;
import com.nd.cosbox.business.model.ProfileModel;
import com.nd.cosbox.business.model.ReportModel;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.database.table.PVE_map_Table;
import com.nd.cosbox.fragment.GiftMsgFragment;
import com.nd.cosbox.model.IPhoto;
import com.nd.cosbox.utils.CommonUtils;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens every activity of the manifest with the extras its callers give it, on a signed-in user
 * (the screens past the launcher are reached signed in), and sees it through create, start and
 * resume without a missing resource or class.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AllActivitiesTest {

    /** The 17-1 sign-in answer and the game user, as the login leaves them. */
    private static final String LOGIN = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"sid\":\"s-7d41c2\",\"uid\":\"20417\","
            + "\"userName\":\"Lan Feng\",\"photoUrl\":\"\",\"ismaingroup\":0,\"credits\":\"120\",\"groupid\":\"10\"}}";
    /**
     * Parsed into a User both for the signed-in game user and, through TEAM, for the team's leader
     * and only member, so all three carry the same ids.
     */
    private static final String GAME_USER = "{\"id\":\"20417\",\"uid\":\"20417\",\"name\":\"Lan Feng\",\"avatar\":\"\","
            + "\"telephone\":\"13800000000\",\"password\":true,\"section\":3,\"account\":\"350\"}";
    /**
     * TEAM embeds GAME_USER twice by string concatenation, so editing GAME_USER's fields also
     * changes the team's leader and member.
     */
    private static final String TEAM = "{\"id\":\"t1\",\"uid\":88,\"name\":\"Dragon Team\",\"logo\":\"\",\"leader\":"
            + GAME_USER + ",\"members\":[" + GAME_USER + "]}";

    /**
     * The name pattern labels each case with its activity class name, so a failing run names the
     * screen.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> activities() throws Exception {
        // The path is relative to the working directory, so the tests must run from the module
        // folder. Because the source manifest is read as text, only activities declared in this
        // module's own manifest are covered.
        String manifest = new String(java.nio.file.Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
        List<Object[]> out = new ArrayList<Object[]>();
        // The regex takes the first android:name inside each activity tag, matching lazily up to
        // the closing bracket, so android:name=".chat.ChatActivity" yields ".chat.ChatActivity".
        // activity-alias tags do not match, because the pattern needs whitespace right after
        // "activity".
        Matcher m = Pattern.compile("<activity\\s[^>]*?android:name=\"([^\"]+)\"").matcher(manifest);
        while (m.find()) {
            String name = m.group(1);
            // A name starting with a dot is resolved against the fixed com.nd.cosbox prefix, so
            // ".chat.ChatActivity" becomes "com.nd.cosbox.chat.ChatActivity"; fully qualified
            // names, such as those under com.qq.ye.txcosbox, pass unchanged.
            out.add(new Object[]{name.startsWith(".") ? "com.nd.cosbox" + name : name});
        }
        return out;
    }

    /**
     * Fully qualified class name of the activity this instance tests, set once by the runner
     * through the constructor.
     */
    private final String mName;
    /**
     * Application context, assigned fresh in signIn before each case.
     */
    private Context mApp;

    public AllActivitiesTest(String name) {
        mName = name;
    }

    @Before
    public void signIn() {
        // The context must be fetched first, because the service binding below is registered on
        // its shadow.
        mApp = RuntimeEnvironment.getApplication();
        // paho's service, bound for chat as the platform binds it
        shadowOf((android.app.Application) mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, MqttService.class),
                Robolectric.setupService(MqttService.class).onBind(new Intent()));
        // Cleared first so that no signed-in state leaks from the previous case; the two excluded
        // screens then run signed out.
        CosApp.mTiebaUser = null;
        CosApp.GameUser = null;
        // Compared as full class names, so renaming either class would make it run signed in.
        // Every other screen gets the saved login JSON, the game user and the logged-in flag, in
        // that order.
        if (!mName.equals("com.qq.ye.txcosbox.login.LoginActivity") && !mName.equals("com.nd.mainlib.GuideActivity")) {
            CommonUtils.setLoginJson(mApp, LOGIN);
            CosApp.setGameUser(json(GAME_USER, User.class));
            CommonUtils.setIslogin(mApp, true);
        }
    }

    @Test
    public void opens() throws Exception {
        // Class.forName fails for a manifest entry with no class on the test classpath, and
        // asSubclass throws ClassCastException for a non-Activity; either fails this case.
        Class<? extends Activity> cls = Class.forName(mName).asSubclass(Activity.class);
        // Cases are picked by simple name, so two activities sharing a simple name in different
        // packages get the same intent; the BaseFragmentActivity case therefore checks mName
        // itself.
        Intent intent = intent(cls.getSimpleName());
        if (intent == null) {
            intent = new Intent(mApp, cls);
        }
        // Applied to every intent, including those from starters and factories, so the component
        // is always the class under test while their extras and flags stay.
        intent.setClassName(mApp, mName);
        // setup() runs create, start, postCreate, resume and visible; an exception thrown in any
        // of those callbacks fails the case.
        Robolectric.buildActivity(cls, intent).setup();
    }

    private static <T> T json(String json, Class<T> cls) {
        // A fresh default Gson on each call rather than the app's GsonHelper instance; fields
        // absent from the JSON keep whatever the class's construction gives them.
        return new Gson().fromJson(json, cls);
    }

    /** The intent a caller's own starter sends, from a screen of the app. */
    private interface Starter {
        /**
         * Declared to throw Exception so a starter may call anything; started() lets the exception
         * propagate and fail the case.
         */
        void start(Activity from) throws Exception;
    }

    private static Intent started(Starter starter) throws Exception {
        // The caller is a bare FragmentActivity brought to resumed, so the starter runs from a
        // live screen; only the intent it starts is kept.
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        starter.start(from);
        // Takes the first intent the caller started, so a starter that starts two screens yields
        // only the first; if it started nothing, the result is null and the assertion below fails.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("the caller's starter started nothing", started);
        return started;
    }

    private Intent to() {
        // An explicit intent to the class under test with no extras; the cases chain putExtra on
        // it, because putExtra returns the same Intent.
        return new Intent().setClassName(mApp, mName);
    }

    /** PVEMapAndCircleListAdapter: the map row of the local database, by code. */
    private Intent pve(int code) {
        // The row is looked up in the app's local map table by the given code, for example 30, and
        // stored as a Serializable in a Bundle under pve_map_model. putExtras then merges that
        // Bundle into the intent.
        Bundle bundle = new Bundle();
        bundle.putSerializable("pve_map_model", new PVE_map_Table(mApp).getPVEMAPByCode(code));
        return to().putExtras(bundle);
    }

    /**
     * Returns the intent for one activity by simple name, or null so that opens() builds a bare
     * one. The team and user are parsed fresh on every call, and are final because the anonymous
     * Starter classes below capture them.
     */
    private Intent intent(String simpleName) throws Exception {
        final Team team = json(TEAM, Team.class);
        final User user = json(GAME_USER, User.class);
        // A switch on a String compares with equals, so each label must match getSimpleName
        // exactly, including spellings such as GameGuessDetailAcitivity.
        switch (simpleName) {
            case "AttentionActivity": // PersonalFragment: the followed users of a profile
                return to().putExtra("uid", "20417");
            case "BaomingActivity": // MatchListFragment
            case "CPLActivity": // GameSeasonFragment
            case "SaishiDetailActivity": // MatchListFragment
                // Three screens share this case through fall-through, and each gets only the
                // String id "g1".
                return to().putExtra("id", "g1");
            case "BaseFragmentActivity": // TaskAdapter (activity.base.BaseFragmentActivity); the TabActivity one has no caller
                // Only the class in the activity.base package gets extras; the other
                // BaseFragmentActivity returns null and opens() gives it a bare intent. The class
                // extra carries the fragment class itself, which is Serializable.
                return mName.endsWith(".base.BaseFragmentActivity")
                        ? to().putExtra("title", "Nearby players").putExtra("class", com.nd.cosbox.fragment.NearbyPlayerFragment.class)
                        : null;
            case "BindPhoneActivity": // MainFragment's start-up tip
                // Each started() case uses the intent the screen's own static starter sends, so a
                // change in the extras that starter writes is picked up here without edits.
                return started(new Starter() {
                    public void start(Activity from) {
                        BindPhoneActivity.fromMainActivity(from, true, true);
                    }
                });
            case "BodyActivity": // MessageFragment: the gift messages
                // getIntent returns the intent without starting anything, so no caller screen is
                // needed.
                return BodyActivity.getIntent(mApp, "Gifts", GiftMsgFragment.class, false, true);
            case "CharmActivity": // PersonalFragment
            case "CharmStandingsActivity": // CharmActivity
                // Both screens receive the same charm model and meilibang flag through
                // fall-through.
                return to().putExtra("model", json("{\"uid\":\"20417\",\"nickname\":\"Lan Feng\",\"charm\":\"12\"}", DongTaiPersonModel.class))
                        .putExtra("meilibang", true);
            case "ChatSettingActivity": // ChatActivity
                return to().putExtra("chatId", "g1");
            case "CityPickerActivity": // MainFragment: pick the city
                return to().putExtra("MAIN", true).putExtra("RESULT", true);
            case "CodeActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        CodeActivity.startActivtiy(from, "13800000000");
                    }
                });
            case "CosCommonWebViewActivity": // ZhanduiVideoFragment
                // Web and video addresses throughout are built on
                // Constants.NetInterface.TIEBA_SERVER, the same base whose port AppRun.start
                // serves on, so the test names no outside host.
                return to().putExtra("TITLE", "Video").putExtra("URL", Constants.NetInterface.TIEBA_SERVER).putExtra("NEED_TITLE", true);
            case "CreateDuelActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        CreateDuelActivity.startActivity(from, team);
                    }
                });
            case "CreateGroupNameActivity": // ModifyGroupActivity
                return to().putExtra("name", "Dragon Team").putExtra("group_id", "g1");
            case "CreateTeamActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        CreateTeamActivity.startActivity(from, team);
                    }
                });
            case "CreateTeamNameActivity": // CreateTeamActivity
                return to().putExtra("edittext_type", 0).putExtra("name", "Dragon Team");
            case "CropImageActivity": // UpdatePersonalInfoFragment
                return to().putExtra("outputX", 200).putExtra("outputY", 200)
                        .putExtra("mCropUri", Uri.fromFile(new File(mApp.getCacheDir(), "crop.jpg")).toString());
            case "DisbandPhoneActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        DisbandPhoneActivity.startActivity(from, user);
                    }
                });
            case "DongtaiDetailActivity": // UserDongtaiFragment
                // The id is put as an int here, while most cases put String ids; Intent extras
                // keep their type, so a getter of the other type would not find it.
                return to().putExtra("id", 7);
            case "DuelBetDetailActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        DuelBetDetailActivity.startActivity(from, "d1");
                    }
                });
            case "DuelBetQRCodeActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        // Only the id is filled in; every other Duel field stays as Gson leaves
                        // it.
                        DuelBetQRCodeActivity.startActivity(from, json("{\"id\":\"d1\"}", Duel.class));
                    }
                });
            case "DuelDetailActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        DuelDetailActivity.startActivity(from, "d1");
                    }
                });
            case "GameDetailActivity": // ZhanjiActivity
                // PROMODEL is a ProfileModel parsed from an empty JSON object, so Gson fills none
                // of its fields.
                return to().putExtra("PROMODEL", json("{}", ProfileModel.class)).putExtra("userid", "88121").putExtra("isme", true)
                        .putExtra("zjtitle", "Lan Feng").putExtra("name", "Lan Feng").putExtra("logo", "");
            case "GameEndDataActivity": // GameGuessDetailAcitivity
                return to().putExtra("match_id", "m1").putExtra("round", 1);
            case "GameGuessDetailAcitivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        GameGuessDetailAcitivity.start(from, json("{\"id\":\"m1\"}", Match.class), json("{\"id\":\"b1\"}", Bet.class), 0, 0);
                    }
                });
            case "GameScheduleAct1": // GameFragment
                return to().putExtra("gameid", 1);
            case "GiftDetailActivity": // CharmStandingFrag
                return to().putExtra("sendUid", "20418").putExtra("sendUname", "Yun").putExtra("ownuid", "20417").putExtra("zhandui", false);
            // These three screens differ only in the map code looked up: 30, 300 and 316.
            case "HonorBattleFieldFragment": // PVEMapAndCircleListAdapter, by map code
                return pve(30);
            case "PVEMapDetailFragment":
                return pve(300);
            case "ZZSLDetailActivity":
                return pve(316);
            case "GuessDetailActivity": // TweetAdapter
                return to().putExtra("id", "b1");
            case "HeroDetailFragment": // DiscoveryFragment: a hero's code
                return to().putExtra("id", "1");
            case "HeroSkinActivity": // HeroDetailFragment
                return to().putExtra("hero_code", 1).putExtra("hero_name", "Hero");
            case "IntergralRankActivity": // BaomingActivity
                // An empty, typed list; putExtra takes the Serializable overload, since ArrayList
                // is Serializable.
                return to().putExtra("title", "Ranks").putExtra("ranks", new ArrayList<RankModel>());
            case "ItemDetailFragment": // ItemFragment
                // type_code is put as a long (1L), not as an int.
                return to().putExtra("id", "1").putExtra("type_code", 1L);
            case "JunTuanDetailActivity": // PersonalFragment: the user's own team
                return to().putExtra("team", team).putExtra("user_role", JunTuanDetailActivity.MYSELF);
            case "JunTuanMemberActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        // The member list is a mutable ArrayList holding the same user as the
                        // team's parsed members.
                        JunTuanMemberActivity.startActivty(from, team, new ArrayList<User>(Arrays.asList(user)), 10);
                    }
                });
            case "JunTuanQRCodeActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        JunTuanQRCodeActivity.startActivity(from, team);
                    }
                });
            case "LinshiTeamActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        LinshiTeamActivity.intentActivity(from, "t1");
                    }
                });
            // Chapters are plain HashMaps of name and picture list inside a raw ArrayList, so the
            // whole list goes in as one Serializable extra.
            case "ManhuaPhotoPagerActivity": { // ManhuaFragment: the chapters as read from the comic host
                Map<String, Object> chapter = new HashMap<String, Object>();
                chapter.put("name", "Chapter 1");
                chapter.put("pictures", new ArrayList<Object>(Arrays.asList("p1.jpg", "p2.jpg")));
                ArrayList chapters = new ArrayList();
                chapters.add(chapter);
                return to().putExtra("current_chapter", 0).putExtra("current_picture", 0).putExtra("chapters", chapters);
            }
            case "MapActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        MapActivity.startActivity(from, MapActivity.MATCH_AND_DUEL);
                    }
                });
            case "MemberIvateActivtiy":
                return started(new Starter() {
                    public void start(Activity from) {
                        MemberIvateActivtiy.startActivity(from, team);
                    }
                });
            case "ModifyGroupActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        ModifyGroupActivity.startActivity(from, "g1");
                    }
                });
            case "MyHeroAndSkinActivity": // ZhanjiActivity
                return to().putExtra("me_param", json("{}", ProfileModel.class)).putExtra("me_title", "Lan Feng").putExtra("userid", "88121");
            case "MyZhanduiActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        // This starter takes the uid as an int; 20417 is the uid of the signed-in
                        // user from LOGIN.
                        MyZhanduiActivity.StartActivity(from, 20417, false);
                    }
                });
            case "NearbyNetDetailActivity": // NearbyNetFragment
                // logo is given as a nested object, so Gson fills the bean's logo field with an
                // object rather than leaving it null.
                return to().putExtra("bean", json("{\"id\":\"p1\",\"name\":\"Cafe\",\"logo\":{\"url\":\"\"}}", NearbyNetModel.PlacesBean.class));
            case "OtherPersonActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        OtherPersonActivity.startActivity(from, "20418", "Yun");
                    }
                });
            case "PasswordActivity": // BindPhoneActivity
                return started(new Starter() {
                    public void start(Activity from) {
                        PasswordActivity.startActivtiy(from, "Password", false, false, "13800000000", true);
                    }
                });
            case "PhotoViewActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        PhotoViewActivity.startPhotoViewActivity(from, 1, 1L, "photos", new ArrayList<IPhoto>(), 0, false, 0);
                    }
                });
            case "RedActivity": // MeFragment
                return to().putExtra("touid", "20418").putExtra("toname", "Yun").putExtra("tologo", "").putExtra("person", true);
            case "RedDetailActivity": // RedPopupWindow
                return to().putExtra("red_md5", "0f3a9c51");
            case "ReportActivity": // TiebaDetailActivity
                return to().putExtra("model", json("{\"id\":\"1\",\"type\":\"tieba\"}", ReportModel.class));
            case "ReportBetCommonActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        ReportBetCommonActivity.startActivity(from, json("{\"id\":\"c1\",\"content\":\"Go\",\"user\":" + GAME_USER + "}", BetComment.class));
                    }
                });
            case "ScheduleActivity": // CPLGameFragment
                // SchedulesList is parsed with a single schedule; gameid here is the String "g1",
                // while GameScheduleAct1 gets gameid as the int 1.
                return to().putExtra("schedulesList", json("{\"schedules\":[{\"id\":\"s1\",\"name\":\"Week 1\"}]}", SchedulesList.class))
                        .putExtra("gameid", "g1");
            case "SearchNearPlayerActivity2":
                return started(new Starter() {
                    public void start(Activity from) {
                        SearchNearPlayerActivity2.starActivity(from, "t1");
                    }
                });
            case "SearchPersonActivity": // ZhanduiAdapter
                return to().putExtra("teamid", "t1");
            case "SearchTeamActivity": // JoinTeamsFragment
                return to().putExtra("intent_type", 0);
            case "SelectGroupMemberActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        SelectGroupMemberActivity.startActivity(from);
                    }
                });
            case "SelectLocationActivity": { // AbsPostActivity
                // Built through its setter rather than from JSON. Which putExtra overload applies
                // follows from whether LocationModel is Parcelable or Serializable.
                LocationModel model = new LocationModel();
                model.setName("Shanghai");
                return to().putExtra("model", model);
            }
            case "SetAreaActivity": // MainFragment: no role yet
                return to().putExtra("first", true);
            case "SetAreaActivity2":
                return started(new Starter() {
                    public void start(Activity from) {
                        SetAreaActivity2.fromMainActivtiy(from, true, true);
                    }
                });
            case "SignInputActivity": // UpdatePersonalInfoFragment
                return to().putExtra("sign", "See you in the arena");
            case "SimplePlayActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        SimplePlayActivity.startSimplePlayActivty(from, Constants.NetInterface.TIEBA_SERVER + "/v.mp4", "Video", "", 0);
                    }
                });
            case "TiebaCommentActivity": // TiebaListAdapter1
            case "TiebaDetailActivity": // TiebaListAdapter
                // Both tieba screens get the same Tieba, parsed from tid, fid and subject.
                return to().putExtra("tieba", json("{\"tid\":\"1\",\"fid\":\"2\",\"subject\":\"Hello\"}", Tieba.class));
            case "TiebaPostActivity": // TiebaFragment
            case "VotePostActivity":
                // forumId is the int 2 here, while TiebaReplyDetailActivity below gets fid as the
                // String "2".
                return to().putExtra("forumId", 2).putExtra("is_ans", false);
            case "TiebaReplyDetailActivity": // TiebaCommentAdapter
                return to().putExtra("tieziid", "1").putExtra("fid", "2")
                        .putExtra("reply", json("{\"pid\":\"3\",\"author\":\"Yun\",\"authorid\":\"20418\"}", Comment.class));
            case "TweetDetailActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        TweetDetailActivity.startActivity(from, "w1");
                    }
                });
            case "TweetOptionSettingActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        TweetOptionSettingActivity.startActivity(from, "Who can see", "visible", 0);
                    }
                });
            case "UniversityBuildZhanDuiActivity": // MyZhanduiFragment
                return to().putExtra("gameid", "g1").putExtra("match_type", "1").putExtra("date", "2026-12-20").putExtra("gametype", 0);
            case "UpdateDialogAcitivity": // UpdateAgent: the appversion answer
                // The whole JSON answer goes in as one String extra rather than a parsed object;
                // the APK size 5767168 is 5.5 × 1048576 bytes, i.e. 5.5 MiB.
                return to().putExtra("update", "{\"appversion\":[{\"version\":\"1.4.0\",\"description\":\"New\",\"apk\":{\"url\":\""
                        + Constants.NetInterface.TIEBA_SERVER + "/app.apk\",\"size\":5767168}}]}");
            case "UserOperateActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        UserOperateActivity.startActivtiy(from, user);
                    }
                });
            case "VideoPlayActivity": // TiebaListAdapter
                return to().putExtra("uri", Constants.NetInterface.TIEBA_SERVER + "/v.mp4").putExtra("isNet", true);
            case "VideoPreViewToActivity": // VideoRecoderActivity
                return to().putExtra("uri", new File(mApp.getCacheDir(), "v.mp4").getPath()).putExtra("type", "post");
            case "VideoRecoderActivity": // AbsPostActivity
                return to().putExtra("type", "post");
            case "WebForMLinkDefaultActivity": // MainFragment: a link with no key of its own goes to MLink's default route
                return started(new Starter() {
                    public void start(Activity from) {
                        // Routes are registered on the caller before the link is routed. The
                        // cosboxurlid value is the page URL percent-encoded by Uri.encode, so
                        // characters such as ':' and '/' become %3A and %2F.
                        MLinkAPIFactory.createAPI(from).registerWithAnnotation(from);
                        MLinkAPIFactory.createAPI(from).router(from,
                                Uri.parse("cosbox://mlink?cosboxurlid=" + Uri.encode(Constants.NetInterface.TIEBA_SERVER + "/page")));
                    }
                });
            case "WebCenterActivity": // MainFragment
                // Extra keys are case-sensitive: this screen takes url and TITLE, while
                // CosCommonWebViewActivity and WebViewForVideoActivity take URL.
                return to().putExtra("url", Constants.NetInterface.TIEBA_SERVER + "/page").putExtra("TITLE", "Page").putExtra("RIGHT_BTN", true);
            case "WebViewForCenterActivity": // TjFragment
                return to().putExtra("TITLE", "News").putExtra("TYPE", "news").putExtra("url", Constants.NetInterface.TIEBA_SERVER + "/news")
                        .putExtra("RIGHT_BTN", true).putExtra("NEWS_ID", 1L).putExtra("show_addlike", true);
            case "WebViewHorizonActivity":
                return started(new Starter() {
                    public void start(Activity from) {
                        WebViewHorizonActivity.startDuizhentu(from, Constants.NetInterface.TIEBA_SERVER + "/plan");
                    }
                });
            case "WebViewForVideoActivity": // Router: the route's parameters
                return to().putExtra("URL", Constants.NetInterface.TIEBA_SERVER + "/v");
            case "WebViewOtherX5": // CommonUtils
                return to().putExtra("url", Constants.NetInterface.TIEBA_SERVER + "/other").putExtra("NEWS_ID", 1L);
            case "WebViewX5ForVideo": // CommonUtils
                return to().putExtra("url", Constants.NetInterface.TIEBA_SERVER + "/v");
            case "ZhanduiDetailActivity": // MatchesAdapter
                return to().putExtra("groupid", "88").putExtra("groupName", "Dragon Team");
            case "ZhanduiPostDetailAct": // ZhanduiPostsFragment
                return to().putExtra("model", json("{\"id\":\"7\",\"uid\":\"20418\",\"nickname\":\"Yun\",\"content\":\"Hello\"}", DongTaiTieba.class));
            case "ZhanduiHonorActivity": // ZhanduiProfileFragment
                // putParcelableArrayListExtra only compiles for Parcelable elements, so both
                // HonorModel here and MemModel below must be Parcelable.
                return to().putExtra("icon", "").putParcelableArrayListExtra("honor", new ArrayList<HonorModel>());
            case "ZhanduiMemberActivity":
                return to().putExtra("name", "Dragon Team").putParcelableArrayListExtra("mem", new ArrayList<MemModel>());
            case "ZhanjiActivity": // PersonalFragment
                return to().putExtra("uid", "20417").putExtra("titlename", "Lan Feng").putExtra("logo", "");
            case "ZjDetailActivity": { // ZhanjiActivity: a record of the list
                Bundle b = new Bundle();
                // The HistoryModel goes in as a Parcelable under the key id inside a nested
                // Bundle, and that Bundle is the zj extra, so the screen has to read zj first.
                b.putParcelable("id", json("{\"HeroType\":1}", HistoryModel.class));
                b.putBoolean("isme", true);
                return to().putExtra("zj", b);
            }
            case "ChatActivity":
                // Built by ChatActivity's own intent factory; the peer uid 20418 differs from the
                // signed-in uid 20417.
                return ChatActivity.getIntentForChat(mApp, "20418", "Yun", "");
            case "PhotoPagerActivity": // ImageGridUtils
                // A one-element path list, with current_item 0 pointing at that element.
                return to().putExtra("current_item", 0).putExtra("photos", new ArrayList<String>(Arrays.asList("p1.jpg")));
            default:
                // Activities with no case here are opened by opens() with a bare explicit intent.
                return null;
        }
    }
}
