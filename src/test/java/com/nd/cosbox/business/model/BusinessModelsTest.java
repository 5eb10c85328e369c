/*
 * Checks how Gson fills the business models and what their getters derive from that: a status code
 * reads as text whether the JSON sends a number or a string, and getnewAvatar adds a time
 * parameter to an avatar link.
 */
package com.nd.cosbox.business.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The business models as the request bases read them with Gson, and the rules they hold. */
@RunWith(RobolectricTestRunner.class)
public class BusinessModelsTest {

    private final Gson gson = new Gson();

    @Test
    public void statusCodeIsTextWhetherSentAsNumberOrString() {
        // The number 0 comes back from getCode as "0", and isSuccess holds for it; a reply with no
        // list leaves getList null.
        ServerStatus ok = gson.fromJson("{\"code\":0,\"msg\":\"ok\"}", ServerStatus.class);
        assertEquals("0", ok.getCode());
        assertTrue(ok.isSuccess());
        assertNull(ok.getList());

        ServerStatus relogin = gson.fromJson("{\"code\":\"10034\",\"msg\":\"login elsewhere\"}", ServerStatus.class);
        assertFalse(relogin.isSuccess());
        assertEquals("login elsewhere", relogin.getMsg());
        // Any code other than "0" fails isSuccess, and so does a status built with no code at all.
        assertFalse(new ServerStatus().isSuccess());
    }

    @Test
    public void ownAvatarGetsATimeParameter() {
        // The separator depends on the link: "?t=" when there is no query yet, and "&t=" after an
        // existing one such as "?s=1". Only the prefix is checked because the value depends on the
        // time.
        assertTrue(TiebaUser.getnewAvatar("http://a/b.png").startsWith("http://a/b.png?t="));
        assertTrue(TiebaUser.getnewAvatar("http://a/b.png?s=1").startsWith("http://a/b.png?s=1&t="));
        // Null and the empty string come back unchanged, with no parameter added.
        assertNull(TiebaUser.getnewAvatar(null));
        assertEquals("", TiebaUser.getnewAvatar(""));
    }
}
