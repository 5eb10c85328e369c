/*
 * Runs MessageService and MsgUnReadService under Robolectric against the chat database of user
 * "100". setUp records that user as the last chat uid, and tearDown closes the shared database
 * instance. The first test saves received and own messages, then reads them back in pages, newest
 * first, and checks the single unread row that the saves keep for chat "7". The second test
 * changes the send state, read flag and content of stored messages and then deletes them, checking
 * each change through getMsgById and getHistoryMsg.
 */
package com.nd.cosbox.chat.database.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.chat.database.CosMessageDatabase;
import com.nd.cosbox.chat.database.dao.MsgUnReadDao;
import com.nd.cosbox.chat.database.model.Message;
import com.nd.cosbox.chat.database.model.MsgUnRead;
import com.nd.cosbox.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Chat messages and unread counts stored through the services, in the chat user's database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CosApp.class)
public class MessageServiceTest {

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The uid has to be in place before the first service is built, so the messages are stored
        // under this user as the class comment describes.
        CommonUtils.setLastUidForChat(ctx, "100");
    }

    @After
    public void tearDown() {
        // getInstance hands out one shared instance, so it is closed here to keep an open handle
        // from running into the next test's fresh application.
        CosMessageDatabase.getInstance(ctx).close();
    }

    /** A message from peer 7 to this user 100, as MqttCallbackHandler stores it. */
    private static Message received(String id, String content, long sendTime) {
        // The saves below pass false for these messages and true for this user's own, and only the
        // false saves raise the unread count.
        return new Message(id, "7", 0, 1, "100", "7", "peer", "logo", content, 0, sendTime, 0, 0);
    }

    @Test
    public void historyComesNewestFirstInPagesAndOnlyReceivedMessagesCountAsUnread() {
        MessageService service = new MessageService(ctx);
        // Twelve received messages m0 to m11 with send times 1000 to 1011, so their order by time
        // is fixed.
        for (int i = 0; i < 12; i++) {
            service.save(received("m" + i, "text" + i, 1000 + i), false);
        }
        // this user's answer, saved as ChatActivity saves it
        service.save(new Message("own", "7", 0, 0, "7", "7", "peer", "logo", "mine", 0, 2000, 1, 0), true);

        // Newest first over 13 messages: "own" at 2000, then m11 down to m3 fill indexes 0 to 9,
        // which leaves m2, m1 and m0 for offset 10.
        List<Message> first = service.getHistoryMsg("7", 0, 10);
        assertEquals(10, first.size());
        assertEquals("own", first.get(0).getMessageId());
        assertEquals("m3", first.get(9).getMessageId());
        // A page that starts past the tenth row returns only what is left, and a chat with no rows
        // returns an empty list rather than null.
        List<Message> second = service.getHistoryMsg("7", 10, 10);
        assertEquals(3, second.size());
        assertEquals("m0", second.get(2).getMessageId());
        assertEquals(0, service.getHistoryMsg("8", 0, 10).size());

        // There is one row for the whole chat. Its count of 12 comes from the received saves
        // alone, but its text and name follow the last saved message, this user's own included.
        List<MsgUnRead> chats = new MsgUnReadDao(ctx).getAll();
        assertEquals(1, chats.size());
        assertEquals(12, chats.get(0).getNum());
        assertEquals("mine", chats.get(0).getContent());
        assertEquals("peer", chats.get(0).getName());

        // After the reset, the next received save counts up from 0 to 1 rather than from 12.
        new MsgUnReadService(ctx).setUnReadToZero("7");
        assertEquals(0, new MsgUnReadDao(ctx).getAll().get(0).getNum());
        service.save(received("m12", "again", 3000), false);
        assertEquals(1, new MsgUnReadDao(ctx).getAll().get(0).getNum());
    }

    @Test
    public void stateReadAndContentUpdatesReachTheStoredMessage() {
        MessageService service = new MessageService(ctx);
        // Two messages of this user, s1 and s2, at times 1000 and 1001, plus a received type 4
        // message v1 at 1002.
        Message sending = new Message("s1", "7", 0, 0, "7", "7", "peer", "logo", "hi", 0, 1000, 1, 0);
        service.save(sending, true);
        service.save(new Message("s2", "7", 0, 0, "7", "7", "peer", "logo", "yo", 0, 1001, 1, 0), true);
        Message voice = received("v1", "{}", 1002);
        voice.setType(4);
        service.save(voice, false);

        // Only s1 is given state 1. The lost-network update then moves s2, which was still at 0,
        // to state 2, and v1 reads state 1.
        sending.setState(1);
        service.updateSendState(sending);
        service.updateAllStateWhereLostNet();
        assertEquals(1, service.getMsgById("s1").get(0).getState());
        assertEquals(2, service.getMsgById("s2").get(0).getState());
        assertEquals(1, service.getMsgById("v1").get(0).getState());

        // a received message is found by its receiver, this user, not by its chat
        service.updateContent(voice.getToUid(), "v1", "{\"localUrl\":\"a.amr\"}");
        // The content update is looked up by receiver and message id, while the read flag is
        // copied from the passed message. Both land on the same stored row.
        voice.setIsRead(1);
        service.updateRead(voice);
        Message stored = service.getMsgById("v1").get(0);
        assertEquals("{\"localUrl\":\"a.amr\"}", stored.getContent());
        assertEquals(1, stored.getIsRead());

        // The chat and the send time pick out s2 alone, so s1 and v1 remain. Deleting by chat id
        // then removes every message of chat "7".
        service.deleteMsgByChatidAndSendTime("7", 1001);
        assertEquals(2, service.getHistoryMsg("7", 0, 10).size());
        service.deleteByChatId("7");
        assertEquals(0, service.getHistoryMsg("7", 0, 10).size());
    }
}
