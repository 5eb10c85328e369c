package com.nd.cosbox.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.nd.cosbox.AppRun;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.ChatMessageAcitivity;
import com.nd.cosbox.chat.bean.ContentModel;
import com.nd.cosbox.chat.database.model.Message;
import com.nd.cosbox.chat.utils.IMUtils;
import com.nd.cosbox.chat.widget.AudioManager;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.photopicker.PhotoPickerActivity;

/**
 * Chat, red packets, gifts and the charm ranking (jobs 30-35), from the login on. Ann (uid 31001)
 * uses the app; Bob (uid 31300) is another MQTT client on the broker.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private static final File DATA = new File("stubs/backend/data");
    private AppRun run;
    private MqttClient bob;
    /** What reached Bob */
    private final List<Message> toBob = new ArrayList<Message>();

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
    }

    @After
    public void tearDown() throws Exception {
        if (bob != null) {
            bob.disconnect();
            bob.close();
        }
        run.stop();
    }

    /** Bob on the broker, listening on his topic. */
    private void bobOnline() throws Exception {
        run.broker();
        bob = new MqttClient("tcp://127.0.0.1:1883", "31300", new MemoryPersistence());
        bob.connect();
        bob.subscribe("31300", 1, new IMqttMessageListener() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {
                toBob.add(new Gson().fromJson(new String(message.getPayload()), Message.class));
            }
        });
    }

    private void bobWrites(String id, String text) throws Exception {
        Message m = new Message(id, "31001", 0, "31001", "31300", "Bob", "", text, System.currentTimeMillis(), 0);
        bob.publish("31001", new Gson().toJson(m).getBytes(), 1, false);
    }

    /** Logs in as Ann, opens the community tab and taps its chat cell. */
    private Activity openChatList() throws Exception {
        run.backend.answer("17-1", "{\"code\":0,\"data\":{\"sid\":\"s1\",\"uid\":\"31001\",\"userName\":\"Ann\",\"photoUrl\":\"ann.png\"}}");
        run.backend.answer("21-1", "{\"code\":\"0\",\"data\":[{\"name\":\"News\",\"icon\":\"\"}]}");
        run.backend.answer("21-2", "{\"code\":\"0\",\"data\":[{\"subject\":\"Hello\"}]}");
        run.backend.answer("1-5", "{\"code\":0,\"data\":[{\"uid\":31300,\"nickname\":\"Bob\",\"avatar\":\"\"}]}");
        run.backend.load(DATA);
        run.broker();
        run.login("10001", "secret");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return IMUtils.isAlive();
            }
        });
        run.click(R.id.rbTabTieba);
        ((AdapterView<?>) run.top().findViewById(R.id.nogv_type)).performItemClick(null, 1, 1);
        run.idle();
        return run.top();
    }

    /** The contacts tab, then Bob in the followed list. */
    private Activity openChatWithBob() throws Exception {
        Activity list = openChatList();
        tab(list, 1);
        ListView atten = (ListView) list.findViewById(R.id.lv_atten);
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
        for (int i = 0; i < 100; i++) {
            run.idle();
            if (check.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private boolean bobGot(final int count) throws Exception {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return toBob.size() >= count;
            }
        });
    }

    private boolean shows(final String text) throws Exception {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return run.text().contains(text);
            }
        });
    }

    /** The messages the chat screen lists. */
    private static List<Message> shown(Activity chat) {
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) chat.findViewById(R.id.chat_listview)).getRefreshableView();
        List<Message> out = new ArrayList<Message>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof Message) {
                out.add((Message) lv.getAdapter().getItem(i));
            }
        }
        return out;
    }

    @Test
    public void job30_privateTextChatGoesBothWaysAndTheListFollows() throws Exception {
        bobOnline();
        Activity chat = openChatWithBob();
        assertTrue(chat instanceof ChatActivity);

        ((EditText) chat.findViewById(R.id.toolbox_et_message)).setText("hi Bob");
        run.click(R.id.toolbox_btn_send);
        assertTrue(bobGot(1));
        assertEquals("hi Bob", toBob.get(0).getContent());
        assertEquals("31001", toBob.get(0).getFromUid());
        assertEquals("Ann", toBob.get(0).getUserName());

        bobWrites("b1", "hello Ann");
        assertTrue(shows("hello Ann"));
        List<Message> shown = shown(chat);
        assertEquals(2, shown.size());
        assertEquals(1, shown.get(0).getState());

        // back on the conversation list, Bob writes again: one unread
        run.click(R.id.btnBack);
        tab(run.top(), 0);
        bobWrites("b2", "are you there");
        assertTrue(shows("are you there"));
        assertTrue(run.text().contains("Bob\n1 \n"));
    }

    @Test
    public void job30_imagesAndVoiceAreUploadedThenSent() throws Exception {
        run.backend.answer("10-2", "{\"code\":0,\"token\":\"tk\",\"prefix\":\"chat_\"}");
        run.backend.answer("/upload", "{}");
        bobOnline();
        Activity chat = openChatWithBob();

        // a photo from the gallery
        File photo = File.createTempFile("pic", ".jpg");
        MatrixCursor gallery = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        gallery.addRow(new Object[]{photo.getPath()});
        shadowOf(run.app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery);
        run.click(R.id.toolbox_btn_more);
        ((AdapterView<?>) chat.findViewById(R.id.toolbox_grid_more)).performItemClick(null, 0, 0);
        run.idle();
        Activity picker = run.top();
        ((AdapterView<?>) picker.findViewById(R.id.gv_photos)).performItemClick(null, 0, 0);
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        run.click(R.id.btnRightTv);
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        run.later(300);
        assertTrue(bobGot(1));
        assertEquals(1, toBob.get(0).getType());
        assertTrue(toBob.get(0).getContent().endsWith("/qiniu/chat_0"));
        assertTrue(run.sent("10-2").get(0).contains("\"type\":\"image\""));

        // a voice message held for a second
        run.click(R.id.toolbox_btn_voice);
        android.view.View record = chat.findViewById(R.id.toolbox_btn_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        FileOutputStream voice = new FileOutputStream(AudioManager.getInstance("").getCurrentFilePath());
        voice.write(new byte[]{'#', '!', 'A', 'M', 'R'});
        voice.close();
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        run.idle();
        assertTrue(bobGot(2));
        assertEquals(4, toBob.get(1).getType());
        ContentModel sound = new Gson().fromJson(toBob.get(1).getContent(), ContentModel.class);
        assertEquals(1, sound.getTime());
        assertTrue(sound.getNetUrl().endsWith("/qiniu/chat_0"));
        System.out.println(run.text());
    }
}
