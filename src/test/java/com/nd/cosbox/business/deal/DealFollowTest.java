/*
 * Checks forum requests end to end: each test queues canned answers on a BackendServer bound to
 * the forum server's port, drives app code, then pumps the main looper until the answer has been
 * delivered. Afterwards it reads the requests the server received, the toasts shown and the
 * interceptor's action codes. setUp runs before every test and installs a fresh server, a bound
 * MQTT service, a plain Activity and a global user whose sid is "s1". Answers must be queued
 * before the request they serve is triggered, because the request is sent as soon as the dialog is
 * confirmed or the queue is fed.
 */
package com.nd.cosbox.business.deal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.DongTaiTiebaListRequest;
import com.nd.cosbox.business.DongtaiStoreRequest;
import com.nd.cosbox.business.MyReplyRequest;
import com.nd.cosbox.business.model.DongTaiTiebaList;
import com.nd.cosbox.business.model.Gift;
import com.nd.cosbox.business.model.MyReplyList;
import com.nd.cosbox.business.model.MyStoreList;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.Constants;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.Response;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import backend.BackendServer;

/**
 * A forum request (method code in the body, GsonTiebaRequestBase) through the app's queue to the
 * backend stand-in and back: following a user, the refusal the server sends, and the login again
 * that LoginModule does when the sid is no longer valid; a user's tweet list, my favourite
 * tweets and my replies kept for their next opening, and the gift list's loading dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DealFollowTest {

    /**
     * Created anew for each test and stopped in tearDown; received() lists requests in arrival
     * order, and answer(key, body) queues a reply for a method code, with same-key replies handed
     * out in the order queued, as the login-again test relies on.
     */
    private BackendServer backend;
    private Activity activity;
    /**
     * Action codes passed to the follow interceptor, in call order; tests compare its toString, so
     * one success reads "[1]" and no call reads "[]".
     */
    private final List<Integer> intercepted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The port is taken from the configured forum address, so the app's requests reach this
        // server without any change to its URLs.
        backend = BackendServer.start(URI.create(Constants.NetInterface.TIEBA_SERVER).getPort());
        // a chat client of an earlier test may still reconnect, through paho's service as the platform binds it
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                Robolectric.setupService(MqttService.class).onBind(new Intent()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test starts logged in with sid "s1"; the login-again test checks that this old sid
        // goes with the login request and that "s2" replaces it afterwards.
        TiebaUser user = new TiebaUser();
        user.setSid("s1");
        CosApp.setmTiebaUser(user);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void follow() {
        // State 0 and uid "42" are what the first test finds in the sent params; the interceptor
        // only records the action code it receives.
        new DealFollow(activity).doFollow(0, "42", new BaseInterceptor<ServerStatus>() {
            @Override
            public void intercept(ServerStatus respone, int actionCode, String... msg) {
                intercepted.add(actionCode);
            }
        });
        // doFollow first asks for confirmation, so nothing is sent until the dialog's positive
        // button is clicked; without this click every await below would time out after 10 s.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
    }

    /** Volley delivers on the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 10 s; the condition is tested before each idle, so a
        // condition already true returns at once without running the looper.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                fail("no answer delivered");
            }
            // Idling the main looper runs the delivery runnables Volley posted there, which is
            // where listeners, interceptors and toasts run.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String toast() {
        // Reads the toast's custom view by R.id.text0 rather than its plain text; it throws if no
        // toast has been shown yet.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text0)).getText().toString();
    }

    private JsonObject sent(int i) {
        // Index i counts requests in the order the server received them, so 0 is the first request
        // of the test.
        return JsonParser.parseString(backend.received().get(i).text()).getAsJsonObject();
    }

    @Test
    public void followSendsItsMethodCodeAndReportsTheServerType() throws Exception {
        backend.answer("1-1", "{\"code\":0}");
        follow();
        // The interceptor runs only on success, so its first entry marks the end of the exchange.
        await(() -> !intercepted.isEmpty());

        assertEquals("/tieba", backend.received().get(0).path);
        // The method code travels inside the JSON body, not in the path, which stays "/tieba" for
        // every call.
        assertEquals("1-1", sent(0).get("method").getAsString());
        assertEquals("42", sent(0).getAsJsonObject("params").get("uid").getAsString());
        // "not followed" (0) becomes the server's "following" (1)
        assertEquals("[1]", intercepted.toString());
        assertEquals(activity.getString(R.string.fav_success), toast());
    }

    @Test
    public void refusalReachesTheHandlerWithTheServersMessage() throws Exception {
        // The code is sent as text here, unlike the success case; either form must be read, as
        // BusinessModelsTest checks.
        backend.answer("1-1", "{\"code\":\"10002\",\"msg\":\"already followed\"}");
        follow();
        // On a refusal the interceptor never runs, so the toast is the only sign that the answer
        // arrived.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("already followed", toast());
        assertEquals("[]", intercepted.toString());
    }

    @Test
    public void sidNoLongerValidLogsInAgainAndResendsWithTheNewSid() throws Exception {
        // Three answers in the order used: the first follow is refused with 10034, the login
        // returns sid "s2", and the resent follow succeeds.
        backend.answer("1-1", "{\"code\":\"10034\",\"msg\":\"login elsewhere\"}");
        backend.answer("1-1", "{\"code\":0}");
        backend.answer("17-2", "{\"code\":0,\"data\":{\"sid\":\"s2\",\"uid\":\"42\",\"userName\":\"Ann\"}}");
        follow();
        await(() -> !intercepted.isEmpty());

        assertEquals("1-1", sent(0).get("method").getAsString());
        assertEquals("17-2", sent(1).get("method").getAsString());
        // The login request still carries the old sid, while the resent follow below carries the
        // new one.
        assertEquals("s1", sent(1).getAsJsonObject("params").get("sid").getAsString());
        assertEquals("1-1", sent(2).get("method").getAsString());
        assertEquals("s2", sent(2).getAsJsonObject("params").get("sid").getAsString());
        // The new sid is stored globally, so later requests use it too.
        assertEquals("s2", CosApp.getmTiebaUser().getSid());
    }

    @Test
    public void loggingInAgainLeavesNoWorkerOfTheQueueWaiting() throws Exception {
        // A single login answer is queued for all five rounds, while each round gets its own
        // refusal and success for the follow.
        backend.answer("17-2", "{\"code\":0,\"data\":{\"sid\":\"s2\",\"uid\":\"42\",\"userName\":\"Ann\"}}");
        // one login again more than the queue has workers
        for (int i = 1; i <= 5; i++) {
            backend.answer("1-1", "{\"code\":\"10034\",\"msg\":\"login elsewhere\"}");
            backend.answer("1-1", "{\"code\":0}");
        }
        for (int i = 1; i <= 5; i++) {
            follow();
            // Copied into a final local because the lambda can't capture the changing loop
            // variable.
            final int n = i;
            // Each round must finish before the next starts; a round whose login left a worker
            // blocked makes a later await time out.
            await(() -> intercepted.size() == n);
        }
    }

    /** Sends the request that request makes for a listener, and waits for its answer. */
    private static <T> void answered(Function<Response.Listener<T>, Request<?>> request) throws InterruptedException {
        // The listener's value only marks delivery; tests read what the request stored through its
        // static cache afterwards.
        final List<T> answers = new ArrayList<>();
        // Uses the app's own queue, so requests go through the same workers and main-looper
        // delivery as in the app.
        CosApp.getInstance().requestQueue.add(request.apply(answers::add));
        await(() -> !answers.isEmpty());
    }

    @Test
    public void aUsersTweetListIsKeptForItsNextOpening() throws Exception {
        backend.answer("0-4", "{\"code\":0,\"data\":[{\"id\":5,\"uid\":\"42\",\"content\":\"First tweet\"}]}");
        DongTaiTiebaListRequest.PostParam param = new DongTaiTiebaListRequest.PostParam();
        param.params.uid = "42";
        // The explicit type argument fixes T, so answers::add matches the listener type the
        // request constructor takes.
        DealFollowTest.<DongTaiTiebaList>answered(listener -> new DongTaiTiebaListRequest(listener, null, param));

        // getCacheList returns the stored list without sending anything, so this reads what the
        // delivery saved.
        assertEquals("First tweet", DongTaiTiebaListRequest.getCacheList().getData().get(0).getContent());
    }

    @Test
    public void myFavouriteTweetsAreKeptForTheirNextOpening() throws Exception {
        backend.answer("4-4", "{\"code\":0,\"data\":[{\"favid\":\"3\",\"msg\":\"Kept tweet\"}]}");
        DealFollowTest.<MyStoreList>answered(listener -> new DongtaiStoreRequest(listener, null, new DongtaiStoreRequest.PostParam()));

        assertEquals("Kept tweet", DongtaiStoreRequest.getCacheList(activity).getData().get(0).getMsg());
    }

    @Test
    public void myRepliesAreKeptForTheirNextOpening() throws Exception {
        backend.answer("5-6", "{\"code\":0,\"data\":[{\"tid\":\"8\",\"author\":\"Lan Feng\"}]}");
        DealFollowTest.<MyReplyList>answered(listener -> new MyReplyRequest(listener, null, new MyReplyRequest.PostParam()));

        assertEquals("Lan Feng", MyReplyRequest.getCacheList(activity).getData().get(0).getAuthor());
    }

    @Test
    public void anEmptyGiftListClosesTheLoadingDialog() throws Exception {
        // online, as HttpToolKit.isNetworkAvailable reads it
        ReflectionHelpers.setField(((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo(), "mTypeName", "MOBILE");
        // An empty data array is the case under test: the dialog must still close.
        backend.answer("7-13", "{\"code\":0,\"data\":[]}");
        final List<List<Gift>> shown = new ArrayList<>();
        CommonSendGiftRequest.getGiftDatas(activity, new CommonSendGiftRequest.GiftDataCallBack() {
            @Override
            public void giftDatas(List<Gift> datas) {
                shown.add(datas);
            }
        });
        // The loading dialog is already showing when getGiftDatas returns, before any answer is
        // delivered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertEquals("7-13", sent(0).get("method").getAsString());
        // For an empty list the callback is never called, so closing the dialog is the only
        // visible outcome.
        assertTrue(shown.isEmpty());
    }
}
