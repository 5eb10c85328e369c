/*
 * Runs the app end to end for chat, groups, red packets, gifts and the charm ranking through
 * AppRun, which starts the app with a backend answering by key (method code, query field or path)
 * and a local MQTT broker on port 1883. A second paho client, opened by bobOnline, subscribes to
 * his own topic and collects what arrives as Message objects, while bobWrites publishes to Ann's
 * topic. Each test queues its answers first, then openChatList logs Ann in and opens the chat
 * list, from which the others navigate. Because broker traffic arrives on paho's threads, waitFor
 * alternates idling the main looper, real sleeps and advancing app time. Checks read requests
 * through run.sent(key), the screen through run.text() and toasts through AppRun.toast(); tearDown
 * closes Bob, stops the run, closes the chat database and waits for the broker port to free.
 */
package com.nd.cosbox.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.AppRun;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.GiftActivity;
import com.nd.cosbox.activity.RedDetailActivity;
import com.nd.cosbox.chat.bean.ContentModel;
import com.nd.cosbox.chat.database.CosMessageDatabase;
import com.nd.cosbox.chat.database.model.Message;
import com.nd.cosbox.chat.database.service.GroupService;
import com.nd.cosbox.chat.database.service.MessageService;
import com.nd.cosbox.chat.utils.IMUtils;
import com.nd.cosbox.chat.widget.AudioManager;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CyptoUtils;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Chat, red packets, gifts and the charm ranking (jobs 30-35), from the login on. Ann (uid 31001)
 * uses the app; Bob (uid 31300) is another MQTT client on the broker.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** The main screen's answers of the start's data set; the login is Ann's own */
    private static final File MAIN = new File("stubs/backend/data/main.json");
    /**
     * Started anew in setUp and stopped in tearDown; gives access to the app, its backend, the
     * screen in front and the app's clock.
     */
    private AppRun run;
    /**
     * Stays null unless bobOnline ran, which is why tearDown checks it.
     */
    private MqttClient bob;
    /** What reached Bob */
    private final List<Message> toBob = new ArrayList<Message>();

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
        // a phone with its storage card in: recordings and photos go there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        // The finally block stops the run even when closing Bob's client throws.
        try {
            if (bob != null) {
                // Disconnects only while connected; close runs either way to release the client.
                if (bob.isConnected()) {
                    bob.disconnect();
                }
                bob.close();
            }
        } finally {
            run.stop();
            // a new process opens the chat database anew
            CosMessageDatabase.getInstance(run.app).close();
            // and the next test finds no broker on its way out
            for (int i = 0; i < 100 && AppRun.listening(1883); i++) {
                Thread.sleep(20);
            }
        }
    }

    /** Bob on the broker, listening on his topic. */
    private void bobOnline() throws Exception {
        // The broker has to be up before Bob connects.
        run.broker();
        // Bob's client id and topic are his uid; memory persistence keeps his session out of
        // files.
        bob = new MqttClient("tcp://127.0.0.1:1883", "31300", new MemoryPersistence());
        bob.connect();
        // QoS 1 on his own topic; the listener runs on paho's thread and appends to toBob, which
        // tests then poll.
        bob.subscribe("31300", 1, new IMqttMessageListener() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {
                toBob.add(new Gson().fromJson(new String(message.getPayload()), Message.class));
            }
        });
    }

    private void bobWrites(String id, String text) throws Exception {
        // The message names Ann's uid "31001" as its receiver and Bob "31300" as its sender.
        Message m = new Message(id, "31001", 0, "31001", "31300", "Bob", "", text, System.currentTimeMillis(), 0);
        // Published to Ann's topic at QoS 1 and not retained, so only a connected Ann receives it.
        bob.publish("31001", new Gson().toJson(m).getBytes(), 1, false);
    }

    /** Logs in as Ann, opens the community tab and taps its chat cell. */
    private Activity openChatList() throws Exception {
        // One answer per step of the login and of the screens it opens; they are queued before the
        // main data set is loaded.
        run.backend.answer("/web/wan/box/TrusteeshipWeiDuan/GetOpenId.php", "{\"rspHead\":{\"ret\":0},\"body\":\"{\\\"openId\\\":\\\"A1\\\"}\"}");
        run.backend.answer("userLogin", "{\"data\":{\"res\":{\"status\":0}}}");
        run.backend.answer("17-1", "{\"code\":0,\"data\":{\"sid\":\"s1\",\"uid\":\"31001\",\"userName\":\"Ann\",\"photoUrl\":\"ann.png\",\"credits\":\"120\"}}");
        // Ann's user record brings one chat group, g1 "Dragon Team", which the contacts tab lists.
        run.backend.answer("user", "{\"data\":{\"user\":{\"id\":\"31001\",\"uid\":\"31001\",\"name\":\"Ann\",\"avatar\":\"ann.png\","
                + "\"chatGroups\":[{\"id\":\"g1\",\"name\":\"Dragon Team\",\"logo\":\"\"}]}}}");
        run.backend.answer("6-16", "{\"code\":0,\"data\":{\"gift\":0}}");
        run.backend.answer("21-1", "{\"code\":\"0\",\"data\":[{\"name\":\"News\",\"icon\":\"\"}]}");
        run.backend.answer("21-2", "{\"code\":\"0\",\"data\":[{\"subject\":\"Hello\"}]}");
        // The followed users in this order: Bob, Cid, Dee; tests rely on Bob being row 0 and Cid
        // row 1 of the pickers.
        run.backend.answer("1-5", "{\"code\":0,\"data\":[{\"uid\":31300,\"nickname\":\"Bob\",\"avatar\":\"\"},"
                + "{\"uid\":31400,\"nickname\":\"Cid\",\"avatar\":\"\"},{\"uid\":31500,\"nickname\":\"Dee\",\"avatar\":\"\"}]}");
        run.backend.load(MAIN);
        run.broker();
        run.login("10001", "secret");
        // Waits until the IM connection is alive, since a message published before then would not
        // reach Ann.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMUtils.isAlive();
            }
        }));
        run.click(R.id.rbTabTieba);
        ((AdapterView<?>) run.top().findViewById(R.id.nogv_type)).performItemClick(null, 1, 1);
        run.idle();
        return run.top();
    }

    /** The contacts tab, then Bob in the followed list. */
    private Activity openChatWithBob() throws Exception {
        // Tab 1 is the contacts tab, and row 0 of its followed list is Bob, the first user of the
        // 1-5 answer.
        Activity list = openChatList();
        tab(list, 1);
        ListView atten = (ListView) list.findViewById(R.id.lv_atten);
        // The row is built by the adapter and clicked directly, since the ListView lays out no
        // children under the test.
        atten.getAdapter().getView(0, null, atten).performClick();
        run.idle();
        return run.top();
    }

    private void tab(Activity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.tab)).getChildAt(index).performClick();
        run.idle();
    }

    /** Waits for what arrives through the broker on paho's threads. */
    private boolean waitFor(Callable<Boolean> check) throws Exception {
        // At most 100 rounds: each idles, checks, sleeps 50 ms of real time and moves the app's
        // clock by 200 ms, so about 5 s real and 20 s of app time before giving up.
        for (int i = 0; i < 100; i++) {
            run.idle();
            if (check.call()) {
                return true;
            }
            Thread.sleep(50);
            run.later(200);
        }
        // Returns false instead of failing, so callers decide with assertTrue.
        return false;
    }

    private boolean bobGot(final int count) throws Exception {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Compares with >=, so extra deliveries don't make an exact count fail.
                return toBob.size() >= count;
            }
        });
    }

    private boolean shows(final String text) throws Exception {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // run.text() is all the text of the screen in front, so this matches anywhere on
                // it.
                return run.text().contains(text);
            }
        });
    }

    /** The messages the chat screen lists. */
    private static List<Message> shown(Activity chat) {
        // The pull-to-refresh view wraps the ListView whose adapter holds the chat items.
        ListView lv = ((PullToRefreshListView) chat.findViewById(R.id.chat_listview)).getRefreshableView();
        List<Message> out = new ArrayList<Message>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Items that aren't Message objects are skipped, so the result holds only messages,
            // oldest first.
            if (lv.getAdapter().getItem(i) instanceof Message) {
                out.add((Message) lv.getAdapter().getItem(i));
            }
        }
        return out;
    }

    @Test
    public void job30_privateTextChatGoesBothWaysAndTheListFollows() throws Exception {
        // Bob subscribes before the chat opens, so the first message has a listener.
        bobOnline();
        Activity chat = openChatWithBob();
        assertTrue(chat instanceof ChatActivity);

        ((EditText) chat.findViewById(R.id.toolbox_et_message)).setText("hi Bob");
        run.click(R.id.toolbox_btn_send);
        assertTrue(bobGot(1));
        // Ann's message carries her uid and name as sender, as Bob decodes it.
        assertEquals("hi Bob", toBob.get(0).getContent());
        assertEquals("31001", toBob.get(0).getFromUid());
        assertEquals("Ann", toBob.get(0).getUserName());

        bobWrites("b1", "hello Ann");
        assertTrue(shows("hello Ann"));
        List<Message> shown = shown(chat);
        // Ann's sent message and Bob's reply, in that order.
        assertEquals(2, shown.size());
        // State 1 is the state a delivered message has; the offline test shows a failed 2 becoming
        // 1 once resent.
        assertEquals(1, shown.get(0).getState());

        // back on the conversation list, Bob writes again: one unread
        run.click(R.id.btnBack);
        tab(run.top(), 0);
        bobWrites("b2", "are you there");
        assertTrue(shows("are you there"));
        // The conversation row shows the name, then the unread count "1 " with its trailing space.
        assertTrue(run.text().contains("Bob\n1 \n"));
        // and the chat cell of the community tab has its red dot
        run.click(R.id.btnBack);
        AdapterView<?> grid = (AdapterView<?>) run.top().findViewById(R.id.nogv_type);
        // Child 1 is the chat cell tapped in openChatList.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_red).getVisibility());
    }

    @Test
    public void job30_imagesVoiceAndVideoAreUploadedThenSent() throws Exception {
        // 10-2 answers every upload token request with prefix "chat_", and /upload accepts each
        // file; both are reused for the image, voice and video.
        run.backend.answer("10-2", "{\"code\":0,\"token\":\"tk\",\"prefix\":\"chat_\"}");
        run.backend.answer("/upload", "{}");
        bobOnline();
        Activity chat = openChatWithBob();

        // a photo from the gallery
        File photo = File.createTempFile("pic", ".jpg");
        final MatrixCursor gallery = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        gallery.addRow(new Object[]{photo.getPath()});
        // Every query to the media authority gets the one-row cursor, so the picker lists this
        // photo alone; the other operations do nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                return gallery;
            }

            public boolean onCreate() {
                return true;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        run.click(R.id.toolbox_btn_more);
        ((AdapterView<?>) chat.findViewById(R.id.toolbox_grid_more)).performItemClick(null, 0, 0);
        run.idle();
        Activity picker = run.top();
        ((AdapterView<?>) picker.findViewById(R.id.gv_photos)).performItemClick(null, 0, 0);
        run.click(R.id.btnRightTv);
        // Moves the app's clock 300 ms so the upload and the send that follows can run.
        run.later(300);
        assertTrue(bobGot(1));
        // Type 1 is the image message.
        assertEquals(1, toBob.get(0).getType());
        // The content is the uploaded file's URL, ending in the "chat_" prefix from the token
        // answer.
        assertTrue(toBob.get(0).getContent().endsWith("/qiniu/chat_0"));
        // The token request names the kind of file it is for.
        assertTrue(run.sent("10-2").get(0).contains("\"type\":\"image\""));

        // a voice message held for a second
        run.click(R.id.toolbox_btn_voice);
        View record = chat.findViewById(R.id.toolbox_btn_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Recording writes nothing under the test, so a few bytes are written to the path the
        // recorder chose on ACTION_DOWN, so that a file is there to upload.
        FileOutputStream voice = new FileOutputStream(AudioManager.getInstance("").getCurrentFilePath());
        voice.write(new byte[]{'#', '!', 'A', 'M', 'R'});
        voice.close();
        // Held 1.1 s, so the recording counts as one second, as the time assertion below expects.
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        run.idle();
        assertTrue(bobGot(2));
        // Type 4 is the voice message.
        assertEquals(4, toBob.get(1).getType());
        // A voice message's content is JSON holding its length and uploaded URL.
        ContentModel sound = new Gson().fromJson(toBob.get(1).getContent(), ContentModel.class);
        assertEquals(1, sound.getTime());
        assertTrue(sound.getNetUrl().endsWith("/qiniu/chat_0"));

        // a short video: held over the 4 s minimum, then sent from the preview
        run.click(R.id.toolbox_btn_more);
        ((AdapterView<?>) chat.findViewById(R.id.toolbox_grid_more)).performItemClick(null, 1, 1);
        run.idle();
        Activity camera = run.top();
        SurfaceView preview = (SurfaceView) camera.findViewById(R.id.surfaceview);
        // The fake surface never reports itself created, so its callbacks are called by hand for
        // the camera screen to start.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        View start = camera.findViewById(R.id.start);
        start.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A short file at the fixed recording path, so the preview and upload find a file there.
        FileOutputStream video = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Cos/Recoder/video.mp4"));
        video.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        video.close();
        // 4.2 s clears the 4 s minimum with a margin.
        Thread.sleep(4200);
        start.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // A short real pause after release, then idle, so the finished recording is handled before
        // the preview opens.
        Thread.sleep(200);
        run.idle();
        run.click(R.id.next);
        run.click(R.id.play_next);
        assertTrue(bobGot(3));
        assertEquals(3, toBob.get(2).getType());
        assertTrue(toBob.get(2).getContent().endsWith("/qiniu/chat_0"));
        // The third token request is the video's; the regex keeps only the value of its "type".
        assertEquals("video", run.sent("10-2").get(2).replaceAll(".*\"type\":\"(\\w+)\".*", "$1"));
    }

    /** Ticks the rows of the member list on the screen in front. */
    private void pick(int... rows) {
        // Adapter positions include header views, so each row index is shifted by the header
        // count.
        ListView lv = ((PullToRefreshListView) run.top().findViewById(R.id.lv_member_list)).getRefreshableView();
        for (int row : rows) {
            // Clicking the built row view ticks that member.
            lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv).performClick();
        }
        run.idle();
    }

    @Test
    public void job31_groupChatIsCreatedRenamedAndItsMembersChange() throws Exception {
        // Answers for each group step: create returns id g7, chatGroup lists Ann, Bob and Cid with
        // Ann as leader, and the three updates succeed.
        run.backend.answer("createChatGroup", "{\"data\":{\"createChatGroup\":{\"status\":0,\"id\":\"g7\",\"msg\":\"ok\"}}}");
        run.backend.answer("chatGroup", "{\"data\":{\"chatGroup\":{\"id\":\"g7\",\"name\":\"\",\"leader\":{\"uid\":\"31001\",\"name\":\"Ann\"},"
                + "\"members\":[{\"uid\":\"31001\",\"name\":\"Ann\"},{\"uid\":\"31300\",\"name\":\"Bob\"},{\"uid\":\"31400\",\"name\":\"Cid\"}]}}}");
        run.backend.answer("updateChatGroupInfo", "{\"data\":{\"updateChatGroupInfo\":{\"status\":0,\"msg\":\"renamed\"}}}");
        run.backend.answer("groupAddMembers", "{\"data\":{\"groupAddMembers\":{\"status\":0,\"msg\":\"added\"}}}");
        run.backend.answer("groupDelMembers", "{\"data\":{\"groupDelMembers\":{\"status\":0,\"msg\":\"removed\"}}}");
        bobOnline();
        final List<String> inGroup = new ArrayList<String>();
        // The wildcard covers every topic below the group, so Bob sees what Ann posts there.
        bob.subscribe("Group/g7/#", 1, new IMqttMessageListener() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {
                inGroup.add(topic + " " + new Gson().fromJson(new String(message.getPayload()), Message.class).getContent());
            }
        });
        openChatList();
        run.click(R.id.btnRight);
        // Rows 0 and 1 are Bob and Cid; the request also lists Ann herself first.
        pick(0, 1);
        run.click(R.id.tv_confirm);
        assertTrue(run.sent("createChatGroup").get(0).contains("members: [31001,31300,31400]"));
        Activity chat = run.top();
        assertTrue(chat instanceof ChatActivity);
        // The group has no name in its answer, so the title joins the member names with "、".
        assertTrue(run.text().contains("Ann、Bob、Cid"));

        ((EditText) chat.findViewById(R.id.toolbox_et_message)).setText("hi all");
        run.click(R.id.toolbox_btn_send);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !inGroup.isEmpty();
            }
        }));
        // Each entry is the topic, a space, then the message content.
        assertEquals("Group/g7/Chat/g7 hi all", inGroup.get(0));

        // the group's settings: rename, add Dee, remove Bob
        run.click(R.id.tv_diyi_Right);
        run.click(R.id.rl_name);
        ((EditText) run.top().findViewById(R.id.et_content)).setText("Night raid");
        run.click(R.id.tv_confirm);
        assertTrue(run.sent("updateChatGroupInfo").get(0).contains("id: \"g7\", name: \"Night raid\""));
        // The new name is also saved in the local group table.
        assertEquals("Night raid", new GroupService(run.app).getGroupName("g7"));
        GridView members = (GridView) run.top().findViewById(R.id.gv_member);
        // Position 3 follows the three members; the request below shows it leads to adding Dee.
        members.getAdapter().getView(3, null, members).performClick();
        run.idle();
        pick(0);
        run.click(R.id.tv_confirm);
        assertTrue(run.sent("groupAddMembers").get(0).contains("members: [31500]"));
        // With Dee the group has four members; the request below shows position 5 leads to
        // removing a member.
        members.getAdapter().getView(5, null, members).performClick();
        run.idle();
        pick(1);
        run.click(R.id.tv_confirm);
        assertTrue(run.sent("groupDelMembers").get(0).contains("members: [31300]"));
        // The whole settings screen after both changes: title with count 3, the members left, then
        // the settings rows.
        assertEquals("Night raid(3)\nAnn\nCid\nDee\nGroup picture\nGroup name\nLeave group\nNight raid\n", run.text());
    }

    @Test
    public void job31_aUserIsBlockedAndUnblockedFromTheChatSettings() throws Exception {
        // An empty blacklist means Bob isn't blocked when settings open, so the switch starts off.
        run.backend.answer("blacklist", "{\"data\":{\"blacklist\":[]}}");
        run.backend.answer("blockUser", "{\"data\":{\"blockUser\":{\"status\":0,\"msg\":\"ok\"}}}");
        run.backend.answer("unblockUser", "{\"data\":{\"unblockUser\":{\"status\":0,\"msg\":\"ok\"}}}");
        openChatWithBob();
        run.click(R.id.tv_diyi_Right);
        // The blacklist query is made with Bob's uid as soon as settings open.
        assertTrue(run.sent("blacklist").get(0).contains("blockedUid:31300"));
        SwitchCompat disturb = (SwitchCompat) run.top().findViewById(R.id.switch_disturb);
        run.click(R.id.switch_disturb);
        assertTrue(run.sent("blockUser").get(0).contains("blockedUid: 31300"));
        // The switch turns on once the block succeeds and off again after the unblock.
        assertTrue(disturb.isChecked());
        run.click(R.id.switch_disturb);
        assertTrue(run.sent("unblockUser").get(0).contains("unblockUid: 31300"));
        assertTrue(!disturb.isChecked());
    }

    @Test
    public void job32_contactsAndTheOfficialSecretary() throws Exception {
        // One official message, which the secretary's row will list.
        run.backend.answer("subscriptionMessages", "{\"data\":{\"subscriptionMessages\":[{\"id\":\"m1\",\"title\":\"Season opens\",\"desc\":\"Friday\",\"publishedDate\":\"1700000000\"}]}}");
        bobOnline();
        Activity list = openChatList();
        tab(list, 1);
        // Followed users first, then the group from Ann's user record.
        assertTrue(run.text().contains("Bob\nCid\nDee\nDragon Team\n"));
        ListView officials = (ListView) list.findViewById(R.id.lv_official);
        assertEquals(3, officials.getAdapter().getCount());

        // the secretary writes: its row opens the official messages
        tab(list, 0);
        // Sent from uid "10000"; tapping its conversation row opens the official messages.
        Message notice = new Message("s1", "31001", 0, "31001", "10000", "Secretary", "", "news", System.currentTimeMillis(), 3);
        bob.publish("31001", new Gson().toJson(notice).getBytes(), 1, false);
        final ListView rows = (ListView) list.findViewById(R.id.lv_message);
        // The row only appears once the message has arrived through the broker.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        }));
        rows.performItemClick(null, 0, 0);
        // the list loads once its pull-down header has come out
        run.later(1000);
        // Two steps of 1 s each: one for the header to come out, one for the list to load.
        run.later(1000);
        // Exactly one request, so the list isn't loaded twice.
        assertEquals(1, run.sent("subscriptionMessages").size());
        assertTrue(run.text().contains("Season opens"));

        // a group of the contacts opens its chat
        run.click(R.id.btnBack);
        tab(list, 1);
        ListView groups = (ListView) list.findViewById(R.id.lv_group);
        // Row 0 of the groups list is Dragon Team, from Ann's user record.
        groups.getAdapter().getView(0, null, groups).performClick();
        run.idle();
        assertTrue(run.top() instanceof ChatActivity);
        assertTrue(run.text().contains("Dragon Team"));
    }

    /** The row of the chat screen that shows its message number index. */
    private static View row(Activity chat, int index) {
        // Shifted by the header count, as in pick.
        ListView lv = ((PullToRefreshListView) chat.findViewById(R.id.chat_listview)).getRefreshableView();
        return lv.getAdapter().getView(index + lv.getHeaderViewsCount(), null, lv);
    }

    @Test
    public void job33_redPacketsAreSentAndOpened() throws Exception {
        run.backend.answer("SendRedPacket", "{\"data\":{\"SendRedPacket\":{\"status\":0,\"msg\":\"ok\"}}}");
        // The packet's JSON is left unclosed so the two answers can append fields; the three
        // closing braces after it end the packet, data and root objects.
        String bobsPacket = "{\"md5\":\"m2\",\"status\":0,\"toUid\":\"31001\",\"fromUid\":\"31300\",\"message\":\"for you\","
                + "\"fromUser\":{\"uid\":\"31300\",\"name\":\"Bob\"},\"toUser\":{\"uid\":\"31001\",\"name\":\"Ann\"}";
        // Two redPacket answers, used in order: the first with status 0, the second with status 1
        // and 50 collected, which the detail screen shows.
        run.backend.answer("redPacket", "{\"data\":{\"redPacket\":" + bobsPacket + "}}}");
        run.backend.answer("redPacket", "{\"data\":{\"redPacket\":" + bobsPacket.replace("\"status\":0", "\"status\":1") + ",\"collectMoney\":\"50\"}}}");
        run.backend.answer("ReceiveRedPacket", "{\"data\":{\"ReceiveRedPacket\":{\"status\":0,\"msg\":\"ok\"}}}");
        bobOnline();
        Activity chat = openChatWithBob();

        // Ann sends 100 to Bob
        run.click(R.id.toolbox_btn_more);
        ((AdapterView<?>) chat.findViewById(R.id.toolbox_grid_more)).performItemClick(null, 4, 4);
        run.idle();
        ((EditText) run.top().findViewById(R.id.et_red_money)).setText("100");
        ((EditText) run.top().findViewById(R.id.et_red_message)).setText("lucky");
        run.click(R.id.tv_red_btn);
        String send = run.sent("SendRedPacket").get(0);
        assertTrue(send.contains("toUid: 31300, message: \"lucky\""));
        assertTrue(send.contains("money: 100"));
        // Token and md5 are taken from the sent request; the regexes use (?s) because the request
        // spans lines.
        String token = send.replaceAll("(?s).*token: \"([^\"]+)\".*", "$1");
        String md5 = send.replaceAll("(?s).*md5: \"([^\"]+)\".*", "$1");
        // The greedy ".*_" keeps the text after the last underscore of the decoded token, the time
        // that went into the signature.
        String time = CyptoUtils.decode("YOUR_TOKEN_KEY", token).replaceAll(".*_", "");
        // The signature is the MD5 of sender, receiver, amount and that time joined by "#".
        assertEquals(md5("31001#31300#100#" + time), md5);
        assertTrue(chat == run.top());
        // After sending, the chat is in front again and its first message is the packet, type 5.
        assertEquals(5, shown(chat).get(0).getType());

        // Bob's packet reaches Ann, who opens it
        Message packet = new Message("r2", "31001", 5, "31001", "31300", "Bob", "", "{\"desc\":\"for you\",\"md5\":\"m2\",\"money\":\"50\"}", System.currentTimeMillis(), 0);
        bob.publish("31001", new Gson().toJson(packet).getBytes(), 1, false);
        assertTrue(shows("for you"));
        // Row 1 is Bob's packet, since row 0 is Ann's.
        row(chat, 1).findViewById(R.id.red_pocket).performClick();
        run.idle();
        PopupWindow popup = shadowOf(run.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.iv_btn).performClick();
        // 2.1 s of app time, enough for the receive request and the detail screen to open.
        run.later(2100);
        assertTrue(run.sent("ReceiveRedPacket").get(0).contains("md5: \"m2\""));
        assertTrue(run.top() instanceof RedDetailActivity);
        assertTrue(run.text().contains("Bob\nfor you\n50\n"));
        run.click(R.id.btnBack);
        // Opening adds a third message of type 6 to the chat.
        assertEquals(6, shown(chat).get(2).getType());
    }

    @Test
    public void job34_aGiftIsSentAndShowsInTheGiftRecords() throws Exception {
        // One gift, a Rose at 20 with 5 charm; the send answer leaves 80 gold and the record lists
        // it for Bob.
        run.backend.answer("7-13", "{\"code\":\"0\",\"data\":[{\"id\":3,\"name\":\"Rose\",\"price_type\":1,\"hunbi_price\":20,\"charm\":5}]}");
        run.backend.answer("sendZhGift", "{\"data\":{\"sendZhGift\":{\"status\":0,\"msg\":\"Gift sent\",\"soulGold\":80}}}");
        run.backend.answer("7-7", "{\"code\":\"0\",\"data\":[{\"recv_name\":\"Bob\",\"gift_name\":\"Rose\",\"gift_num\":1,\"charm\":5,\"snd_time\":1700000000}]}");
        Activity chat = openChatWithBob();
        run.click(R.id.toolbox_btn_more);
        ((AdapterView<?>) chat.findViewById(R.id.toolbox_grid_more)).performItemClick(null, 2, 2);
        run.idle();
        PopupWindow popup = shadowOf(run.app).getLatestPopupWindow();
        GridView gifts = (GridView) popup.getContentView().findViewById(R.id.gridview);
        // The item click gets the cell's view, so the gift is marked chosen.
        gifts.performItemClick(gifts.getAdapter().getView(0, null, gifts), 0, 0);
        popup.getContentView().findViewById(R.id.tv_gift_send).performClick();
        run.idle();
        String send = run.sent("sendZhGift").get(0);
        assertTrue(send.contains("toUid: 31300\nnumber: 1\n giftId:3"));
        // signed over the price: one rose at 20
        assertTrue(send.contains("sign: \"" + md5(Constants.SKEY + "-31001-31300-20") + "\""));
        assertEquals("Gift sent", AppRun.toast());
        // Balance shows 80 gold from the send answer and the 120 credits of Ann's login.
        assertEquals(run.app.getString(R.string.popup_gift_balance, "80", "120"),
                ((TextView) popup.getContentView().findViewById(R.id.tv_gift_balance)).getText().toString());

        // the Me tab's sent gifts
        popup.dismiss();
        run.click(R.id.btnBack);
        run.click(R.id.btnBack);
        run.click(R.id.rbTabMe);
        run.click(R.id.ll_my_send_gift);
        run.later(1500);
        // The records screen asks for the first page, start 0.
        assertTrue(run.sent("7-7").get(0).contains("\"start\":0"));
        assertTrue(run.text().contains("Bob\n+5\n"));
        assertTrue(run.text().contains("Rose×1\n"));
    }

    @Test
    public void job34_aPointsGiftOfTheGiftScreenIsSignedWithThePlace() throws Exception {
        // The place comes from this system property, as the signature below shows.
        System.setProperty("cosbox.location", "30.27,120.15,Hangzhou");
        run.backend.answer("7-13", "{\"code\":\"0\",\"data\":[{\"id\":4,\"name\":\"Cake\",\"price_type\":0,\"diamond_num\":30,\"charm\":2}]}");
        run.backend.answer("7-1", "{\"code\":\"0\",\"msg\":\"ok\",\"currentCredit\":\"60\"}");
        openChatList();
        Activity screen = run.open(new Intent(run.app, GiftActivity.class).putExtra(GiftActivity.PARAM_UID, 31300));
        GridView gifts = (GridView) screen.findViewById(R.id.gv_gift);
        gifts.performItemClick(null, 0, 0);
        View panel = shadowOf(run.app).getLatestPopupWindow().getContentView();
        // 120 credits buy 4 cakes at most: a fifth is refused
        for (int i = 0; i < 4; i++) {
            panel.findViewById(R.id.inc).performClick();
        }
        assertEquals("4", ((TextView) panel.findViewById(R.id.num)).getText().toString());
        // One decrement brings the count to 3, which the request sends as gift_num.
        panel.findViewById(R.id.dec).performClick();
        panel.findViewById(R.id.btn_send).performClick();
        run.idle();
        System.clearProperty("cosbox.location");
        String sent = run.sent("7-1").get(0);
        assertTrue(sent.contains("\"to_uid\":31300,\"gift_id\":4,\"gift_num\":3"));
        // signed over the user and the place
        assertTrue(sent.contains("\"signature\":\"" + md5(Constants.TIEBA_POSITIONMD5KEY + "31001120.1530.27") + "\""));
        // The credits left come from currentCredit in the 7-1 answer.
        assertTrue(run.text().contains("60" + run.app.getString(R.string.integral)));
    }

    @Test
    public void job35_theCharmRanking() throws Exception {
        // Ann's profile, her charm totals and ranks, the charm list and a second list answered by
        // 7-6.
        run.backend.answer("0-3", "{\"code\":0,\"data\":{\"uid\":\"31001\",\"nickname\":\"Ann\",\"charm\":\"12\",\"medal\":[],\"lvinfo\":{\"rank\":1}}}");
        run.backend.answer("7-5", "{\"code\":0,\"data\":{\"total_charm\":\"1200\",\"month_charm\":\"300\",\"week_charm\":\"40\","
                + "\"total_rank\":\"7\",\"month_rank\":\"3\",\"week_rank\":\"0\"}}");
        run.backend.answer("7-3", "{\"code\":0,\"data\":[{\"uid\":31300,\"nickname\":\"Bob\",\"charm\":900,\"no\":1}]}");
        run.backend.answer("7-6", "{\"code\":0,\"data\":[{\"uid\":31500,\"nickname\":\"Dee\",\"charm\":5000,\"no\":1}]}");
        openChatList();
        run.click(R.id.btnBack);
        run.click(R.id.rbTabMe);
        run.click(R.id.ll_zhubohead_charm_container);
        run.later(1500);
        assertTrue(run.sent("7-5").get(0).contains("\"uid\":\"31001\""));
        // The ranking list is asked for with type "1".
        assertTrue(run.sent("7-3").get(0).contains("\"type\":\"1\""));
        // a rank of 0 is off the list
        assertTrue(run.text().contains("7\n1200\n" + run.app.getString(R.string.charm_out_rank_list) + "\n40\n"));
        run.click(R.id.btnRightTv);
        run.later(1500);
        // The right button loads the other list once.
        assertEquals(1, run.sent("7-6").size());
        assertTrue(run.text().contains("Dee\n5000\n"));
    }

    /** Puts the phone on these networks, or off them all (null); returns those it had. */
    private NetworkInfo[] networks(NetworkInfo[] infos) {
        ConnectivityManager cm = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] before = cm.getAllNetworkInfo();
        // With null, each current network is replaced by a disconnected one of the same type;
        // otherwise the given infos are put back, which is how the saved array restores the phone.
        for (NetworkInfo info : infos != null ? infos : before) {
            shadowOf(cm).setNetworkInfo(info.getType(), infos != null ? info : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        return before;
    }

    @Test
    public void chat_offlineOrOverlongTextStaysFailedAndIsSentAgainFromItsMenu() throws Exception {
        bobOnline();
        Activity chat = openChatWithBob();
        // Offline before sending, so the message can't go out.
        NetworkInfo[] networks = networks(null);
        ((EditText) chat.findViewById(R.id.toolbox_et_message)).setText("are you there");
        run.click(R.id.toolbox_btn_send);
        // State 2 marks a failed message.
        assertEquals(2, shown(chat).get(0).getState());
        // Back online before the next steps.
        networks(networks);

        // over 3000 characters: shown, but not sent
        char[] essay = new char[3001];
        Arrays.fill(essay, 'a');
        ((EditText) chat.findViewById(R.id.toolbox_et_message)).setText(new String(essay));
        run.click(R.id.toolbox_btn_send);
        assertEquals(run.app.getString(R.string.chat_text_max_length, "3000"), AppRun.toast());
        // The overlong text is listed as failed and never sent.
        assertEquals(2, shown(chat).get(1).getState());

        // the failed one is sent again from the menu of its long press
        row(chat, 0).findViewById(R.id.chat_item_content_text).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_msg_reforward_Container).performClick();
        assertTrue(bobGot(1));
        // A further 500 ms shows no second message arrives, so the overlong text isn't sent along.
        Thread.sleep(500);
        assertEquals(1, toBob.size());
        assertEquals("are you there", toBob.get(0).getContent());
        // After resending, the message at index 1 has state 1.
        assertEquals(1, shown(chat).get(1).getState());
    }

    @Test
    public void chat_deletingAMessageKeepsAnotherOfTheSameMillisecond() throws Exception {
        Activity list = openChatList();
        // two of Bob's messages of one millisecond in the chat's history
        MessageService stored = new MessageService(run.app);
        // Both messages share one timestamp, so only their ids tell them apart.
        long now = System.currentTimeMillis();
        stored.save(new Message("b1", "31300", 0, 1, "31001", "31300", "Bob", "", "pic b1", 1, now, 0, 0), false);
        stored.save(new Message("b2", "31300", 0, 1, "31001", "31300", "Bob", "", "pic b2", 1, now, 0, 0), false);
        tab(list, 1);
        ListView atten = (ListView) list.findViewById(R.id.lv_atten);
        atten.getAdapter().getView(0, null, atten).performClick();
        run.idle();
        Activity chat = run.top();
        assertEquals(2, shown(chat).size());
        // The first listed message is deleted; the second must remain in storage.
        String deleted = shown(chat).get(0).getMessageId();
        String kept = shown(chat).get(1).getMessageId();

        row(chat, 0).findViewById(R.id.chat_item_content_text).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_msg_delete).performClick();
        // The delete option opens a popup whose rl_clear button confirms.
        shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.rl_clear).performClick();
        assertEquals(0, stored.getMsgById(deleted).size());
        assertEquals(1, stored.getMsgById(kept).size());
    }

    /** Holds the record button for a second over a short recording; returns its file. */
    private String record(Activity chat) throws Exception {
        View record = chat.findViewById(R.id.toolbox_btn_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The path is read after ACTION_DOWN, when the recorder has chosen it.
        String path = AudioManager.getInstance("").getCurrentFilePath();
        FileOutputStream voice = new FileOutputStream(path);
        voice.write(new byte[]{'#', '!', 'A', 'M', 'R'});
        voice.close();
        // 1.1 s, so the recording counts as one second.
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        run.idle();
        return path;
    }

    @Test
    public void chat_aFailedVoiceIsSentAgainWithItsOwnRecording() throws Exception {
        run.backend.answer("10-2", "{\"code\":0,\"token\":\"tk\",\"prefix\":\"chat_\"}");
        run.backend.answer("/upload", "{}");
        bobOnline();
        Activity chat = openChatWithBob();
        // Both recordings are made offline and fail.
        NetworkInfo[] networks = networks(null);
        run.click(R.id.toolbox_btn_voice);
        // The first path is kept to check that the resend uses this recording.
        String first = record(chat);
        record(chat);
        Message failed = shown(chat).get(0);
        assertEquals(2, failed.getState());
        assertEquals(2, shown(chat).get(1).getState());
        networks(networks);

        // the older one is sent again from the menu of its long press
        row(chat, 0).findViewById(R.id.chat_item_voice_container).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_msg_reforward_Container).performClick();
        assertTrue(bobGot(1));
        // The resend reuses the failed message's id rather than making a new message.
        assertEquals(failed.getMessageId(), toBob.get(0).getMessageId());
        // Its content points to its own local file, not the later recording's.
        assertEquals(first, new Gson().fromJson(toBob.get(0).getContent(), ContentModel.class).getLocalUrl());
    }

    /** A microphone that cannot be had, as when its permission is denied. */
    @Implements(MediaRecorder.class)
    public static class RefusedMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected void setAudioSource(int source) {
            // Thrown where the recorder is set up, so recording fails before any file is used.
            throw new RuntimeException("setAudioSource failed.");
        }
    }

    @Test
    @Config(shadows = RefusedMicrophone.class)
    public void chat_aVoiceThatCouldNotBeRecordedIsNotSent() throws Exception {
        bobOnline();
        Activity chat = openChatWithBob();
        run.click(R.id.toolbox_btn_voice);
        View record = chat.findViewById(R.id.toolbox_btn_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        run.idle();
        // Nothing is listed and no upload token is asked for.
        assertEquals(0, shown(chat).size());
        assertEquals(0, run.sent("10-2").size());
    }

    @Test
    public void group_aRefusedCreateKeepsThePickerAndBadNamesAreNotSent() throws Exception {
        // Create is refused with status 1; g1 is the one group from Ann's login.
        run.backend.answer("createChatGroup", "{\"data\":{\"createChatGroup\":{\"status\":1,\"msg\":\"Too many groups\"}}}");
        run.backend.answer("chatGroup", "{\"data\":{\"chatGroup\":{\"id\":\"g1\",\"name\":\"Dragon Team\",\"members\":[{\"uid\":\"31001\",\"name\":\"Ann\"}]}}}");
        Activity list = openChatList();
        // one pick is a private chat
        run.click(R.id.btnRight);
        // A single pick opens a private chat with Bob and creates no group.
        pick(0);
        run.click(R.id.tv_confirm);
        assertTrue(run.top() instanceof ChatActivity);
        assertTrue(run.text().contains("Bob"));
        run.click(R.id.btnBack);

        run.click(R.id.btnRight);
        Activity picker = run.top();
        pick(0, 1);
        run.click(R.id.tv_confirm);
        assertEquals("Too many groups", AppRun.toast());
        // After the refusal the picker stays in front and no group is added.
        assertTrue(run.top() == picker);
        assertEquals(1, new GroupService(run.app).getAllGroup().size());
        run.click(R.id.btnBack);

        // a group name must not be empty nor hold a "/"
        tab(list, 1);
        ListView groups = (ListView) list.findViewById(R.id.lv_group);
        groups.getAdapter().getView(0, null, groups).performClick();
        run.idle();
        run.click(R.id.tv_diyi_Right);
        run.click(R.id.rl_name);
        EditText name = (EditText) run.top().findViewById(R.id.et_content);
        // Only blanks count as empty.
        name.setText("  ");
        run.click(R.id.tv_confirm);
        assertEquals(run.app.getString(R.string.chat_create_group_name_hint), AppRun.toast());
        name.setText("Red/Blue");
        run.click(R.id.tv_confirm);
        assertEquals(run.app.getString(R.string.chat_create_group_name_hint2), AppRun.toast());
        // Neither bad name reaches the server.
        assertTrue(run.sent("updateChatGroupInfo").isEmpty());
    }

    @Test
    public void redAndGift_refusalsAndServerErrorsChangeNothing() throws Exception {
        // Each send is refused with a nonzero status and a message shown as a toast.
        run.backend.answer("SendRedPacket", "{\"data\":{\"SendRedPacket\":{\"status\":3,\"msg\":\"Not enough gold\"}}}");
        run.backend.answer("7-13", "{\"code\":\"0\",\"data\":[{\"id\":3,\"name\":\"Rose\",\"price_type\":1,\"hunbi_price\":20}]}");
        run.backend.answer("sendZhGift", "{\"data\":{\"sendZhGift\":{\"status\":2,\"msg\":\"Not enough gold\"}}}");
        bobOnline();
        Activity chat = openChatWithBob();

        // a red packet the server refuses: the screen stays, the chat gets no packet
        run.click(R.id.toolbox_btn_more);
        ((AdapterView<?>) chat.findViewById(R.id.toolbox_grid_more)).performItemClick(null, 4, 4);
        run.idle();
        Activity red = run.top();
        ((EditText) red.findViewById(R.id.et_red_money)).setText("5000");
        run.click(R.id.tv_red_btn);
        assertEquals("Not enough gold", AppRun.toast());
        assertTrue(run.top() == red);
        // The send button can be pressed again after the refusal.
        assertTrue(red.findViewById(R.id.tv_red_btn).isClickable());
        run.click(R.id.btnBack);
        assertTrue(shown(chat).isEmpty());

        // a packet whose details the server can't give
        Message packet = new Message("r3", "31001", 5, "31001", "31300", "Bob", "", "{\"desc\":\"hi\",\"md5\":\"m3\"}", System.currentTimeMillis(), 0);
        bob.publish("31001", new Gson().toJson(packet).getBytes(), 1, false);
        assertTrue(shows("hi"));
        row(chat, 0).findViewById(R.id.red_pocket).performClick();
        run.idle();
        assertEquals(run.app.getString(R.string.server_error), AppRun.toast());
        assertTrue(run.top() == chat);

        // a gift: none chosen, then one the server refuses
        run.click(R.id.toolbox_btn_more);
        ((AdapterView<?>) chat.findViewById(R.id.toolbox_grid_more)).performItemClick(null, 2, 2);
        run.idle();
        View panel = shadowOf(run.app).getLatestPopupWindow().getContentView();
        // Sending with no gift chosen only shows a toast and sends nothing.
        panel.findViewById(R.id.tv_gift_send).performClick();
        assertEquals(run.app.getString(R.string.popup_gift_choose), AppRun.toast());
        assertTrue(run.sent("sendZhGift").isEmpty());
        GridView gifts = (GridView) panel.findViewById(R.id.gridview);
        gifts.performItemClick(gifts.getAdapter().getView(0, null, gifts), 0, 0);
        panel.findViewById(R.id.tv_gift_send).performClick();
        run.idle();
        assertEquals("Not enough gold", AppRun.toast());
        String balance = ((TextView) panel.findViewById(R.id.tv_gift_balance)).getText().toString();
        // After the refusal the balance shows 0 gold and the 120 credits of Ann's login.
        assertEquals(run.app.getString(R.string.popup_gift_balance, "0", "120"), balance);
    }

    private static String md5(String text) throws Exception {
        // BigInteger with signum 1 reads the digest as positive, and %032x pads it with leading
        // zeros to 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

}
