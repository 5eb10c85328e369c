/*
 * Starts a mosquitto process on a free port for each test, binds paho's MqttService into the
 * Robolectric app, and logs in user "200". The test connects the app through MqttOperation and
 * publishes to a plain paho client acting as user "300". That client then answers on topic "200",
 * and the test checks that the app stored the answer. waitFor polls the main looper, because the
 * app's MQTT callbacks only run once that looper is idled. tearDown must disconnect and wait for
 * IMUtils to report the connection down before it removes connections and closes the database, and
 * it kills the broker even if those steps throw.
 */
package com.nd.cosbox.chat.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.chat.database.CosMessageDatabase;
import com.nd.cosbox.chat.database.dao.MsgUnReadDao;
import com.nd.cosbox.chat.database.model.Message;
import com.nd.cosbox.chat.database.service.MessageService;
import com.nd.cosbox.chat.utils.IMUtils;
import com.nd.cosbox.utils.CommonUtils;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/**
 * Chat messages through a mosquitto broker that the test starts on a free port: one the app
 * publishes, and one it receives and stores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CosApp.class)
public class ChatBrokerTest {

    private Process broker;
    private int port;
    private CosApp app;

    @Before
    public void setUp() throws Exception {
        // Binding port 0 lets the system choose a free port. The socket is closed at once so
        // mosquitto can bind the same port.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        // Error output is merged into standard output, which is never read.
        broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
        // Tries a TCP connect up to 100 times, 50 ms apart, which is about 5 seconds. If the
        // broker never answers, the loop just ends and the failure shows up later at connect.
        for (int i = 0; i < 100; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                break;
            } catch (java.io.IOException e) {
                Thread.sleep(50);
            }
        }
        app = (CosApp) RuntimeEnvironment.getApplication();
        // the platform binds MqttAndroidClient to paho's MqttService
        MqttService service = Robolectric.setupService(MqttService.class);
        // Robolectric does not start services on bind, so the shadow application is told which
        // binder to hand back when the MqttService component is bound.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent()));
        // User 200 is both the logged-in user and the chat uid, so messages sent and received are
        // stored in 200's chat database.
        TiebaUser user = new TiebaUser();
        user.setUid("200");
        CosApp.setmTiebaUser(user);
        CommonUtils.setLastUidForChat(app, "200");
    }

    @After
    public void tearDown() throws Exception {
        try {
            MqttOperation.disConnectAction(app, app.getClinetHandle());
            waitFor(new Check() {
                public boolean done() {
                    return !IMUtils.isAlive();
                }
            });
            Connections.getInstance(app).removeAllConnection(app);
            CosApp.setmTiebaUser(null);
            CosMessageDatabase.getInstance(app).close();
        } finally {
            broker.destroy();
        }
    }

    /**
     * Each round idles the main looper first, so that posted MQTT callbacks run before the check.
     * With 200 rounds of 50 ms it gives up after about 10 seconds and returns false, so callers
     * wrap it in assertTrue.
     */
    private boolean waitFor(Check check) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.done()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    interface Check {
        boolean done();
    }

    @Test
    public void messagesGoBothWaysThroughTheBroker() throws Exception {
        // user 300 on another device
        final String[] got = new String[1];
        // A desktop paho client with client id "300" that keeps its state in memory. Its listener
        // writes the payload from paho's own thread into the one-slot array.
        MqttClient other = new MqttClient("tcp://127.0.0.1:" + port, "300", new MemoryPersistence());
        other.connect();
        other.subscribe("300", 1, new IMqttMessageListener() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {
                got[0] = new String(message.getPayload());
            }
        });

        MqttOperation.connectAction(app, "127.0.0.1", port, "200");
        assertTrue(waitFor(new Check() {
            public boolean done() {
                return IMUtils.isAlive();
            }
        }));

        // 200 writes to 300 as ChatActivity does: a stored copy in state 0, then the publish
        final MessageService service = new MessageService(app);
        // The stored copy uses the long constructor and starts in state 0. The published payload
        // is a shorter Message with the same id "a1", which lets the app match the stored row once
        // the publish completes.
        service.save(new Message("a1", "300", 0, 0, "300", "300", "Bob", "bob.png", "hi 300", 0, 4000, 1, 0), true);
        Message out = new Message("a1", "300", 0, "300", "200", "Ann", "ann.png", "hi 300", 4000, 0);
        MqttOperation.publish(app, "300", new Gson().toJson(out), app.getClinetHandle());
        // Both conditions must hold: the other client received the payload, and the stored "a1"
        // has been moved to state 1 once the publish went through.
        assertTrue(waitFor(new Check() {
            public boolean done() {
                return got[0] != null && service.getMsgById("a1").get(0).getState() == 1;
            }
        }));
        // The payload is the Gson form of the Message, so it parses back into a Message with the
        // same content.
        assertEquals("hi 300", new Gson().fromJson(got[0], Message.class).getContent());

        // 300 answers on 200's topic, again each second until ActionListener's subscription is
        // in place; the repeats are dropped by their message id
        Message answer = new Message("b1", "200", 0, "200", "300", "Bob", "bob.png", "hello 200", 5000, 0);
        // Message "b1" to chat "200", sent at 5000, after a1's 4000, so it sorts first in the
        // history.
        byte[] payload = new Gson().toJson(answer).getBytes();
        // Runs up to 200 rounds of 50 ms and stops as soon as "b1" is stored. The publish happens
        // only on every twentieth round, which is once a second.
        for (int i = 0; i < 200 && service.getMsgById("b1").isEmpty(); i++) {
            if (i % 20 == 0) {
                other.publish("200", payload, 1, false);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        other.disconnect();
        other.close();

        // Chat "300" holds a1 and b1, and b1 comes first because it is newer. An isSend of 0 marks
        // it as received, and the unread count of 1 shows the repeated publishes were stored only
        // once.
        List<Message> history = service.getHistoryMsg("300", 0, 10);
        assertEquals(2, history.size());
        assertEquals("hello 200", history.get(0).getContent());
        assertEquals(0, history.get(0).getIsSend());
        // The unread row is read directly by chat id through MsgUnReadDao, which bypasses the
        // service.
        assertEquals(1, new MsgUnReadDao(app).getByChatId("300").getNum());
    }
}
