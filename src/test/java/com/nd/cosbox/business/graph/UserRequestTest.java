/*
 * Sends a GraphQL user query through CosApp's Volley queue to a BackendServer on the port of
 * TestGraphqlServer, and checks both a good answer and an answer with errors only. setUp binds the
 * MQTT service, sets a forum user with uid "42" and clears CosApp.GameUser so that a refresh can
 * be seen. await() idles the main looper until the condition holds or 10 s pass. The first test
 * follows CosApp.getGameUserInfo; the second adds a UserRequest to the queue with its own handler.
 */
package com.nd.cosbox.business.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CyptoUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.net.URLDecoder;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

/** A GraphQL request of business/graph through the app's queue to the backend stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class UserRequestTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(URI.create(Constants.NetInterface.TestGraphqlServer).getPort());
        // a chat client of an earlier test may still reconnect, through paho's service as the platform binds it
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                Robolectric.setupService(MqttService.class).onBind(new Intent()));
        TiebaUser user = new TiebaUser();
        user.setUid("42");
        CosApp.setmTiebaUser(user);
        // Cleared so the await below only ends when the query has refreshed the game user.
        CosApp.GameUser = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Volley delivers on the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                fail("no answer delivered");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void userQueryRefreshesTheGameUser() throws Exception {
        backend.answer("user", "{\"data\":{\"user\":{\"uid\":\"42\",\"name\":\"Ann\"}}}");
        // Builds the query from the current forum user and stores the answer in CosApp.GameUser.
        CosApp.getGameUserInfo();
        await(() -> CosApp.GameUser != null);

        assertEquals("Ann", CosApp.getGameUser().getName());
        BackendServer.Received sent = backend.received().get(0);
        assertEquals("/graphql", sent.path);
        // The token is read from the decoded query string, inside user(token: "…").
        Matcher token = Pattern.compile("user\\(token: \"(\\w+)\"\\)").matcher(URLDecoder.decode(sent.query, "UTF-8"));
        assertTrue(token.find());
        // The token decodes back to the uid 42 set in setUp, so it was built from the logged-in
        // user.
        assertEquals("42", CyptoUtils.decodeGetUid(token.group(1)));
    }

    @Test
    public void answerWithoutDataReachesTheHandlerAsAnError() throws Exception {
        backend.answer("user", "{\"errors\":[{\"message\":\"bad token\"}]}");
        // A one-element array, because the anonymous handler can only assign through an
        // effectively final reference.
        final Object[] got = {null};
        CosApp.requestQueue.add(new UserRequest(new RequestHandler<User4Game>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                got[0] = error;
            }

            @Override
            public void onResponse(User4Game response) {
                got[0] = response;
            }
        }, UserRequest.GetUserInfo("t")));
        await(() -> got[0] != null);

        // An answer without "data" goes to onErrorResponse, not to onResponse with a null.
        assertTrue(got[0] instanceof VolleyError);
        assertNull(CosApp.GameUser);
    }
}
