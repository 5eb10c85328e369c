/*
 * Reads the business models from JSON with a default Gson and checks the rules they keep: a status
 * code read as text in either JSON form, a time parameter added to avatar URLs, and a stream's
 * channel counts surviving a trip through a Parcel.
 */
package com.nd.cosbox.business.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The business models as the request bases read them with Gson, and the rules they hold. */
@RunWith(RobolectricTestRunner.class)
public class BusinessModelsTest {

    /**
     * No type adapters are registered, so the models' own field types decide how each JSON value
     * is read.
     */
    private final Gson gson = new Gson();

    @Test
    public void statusCodeIsTextWhetherSentAsNumberOrString() {
        ServerStatus ok = gson.fromJson("{\"code\":0,\"msg\":\"ok\"}", ServerStatus.class);
        // The numeric 0 in the JSON comes back as the string "0".
        assertEquals("0", ok.getCode());
        assertTrue(ok.isSuccess());
        // No "list" member in the JSON leaves the list null, not empty.
        assertNull(ok.getList());

        ServerStatus relogin = gson.fromJson("{\"code\":\"10034\",\"msg\":\"login elsewhere\"}", ServerStatus.class);
        assertFalse(relogin.isSuccess());
        assertEquals("login elsewhere", relogin.getMsg());
        // A status built without any code isn't a success.
        assertFalse(new ServerStatus().isSuccess());
    }

    @Test
    public void ownAvatarGetsATimeParameter() {
        assertTrue(TiebaUser.getnewAvatar("http://a/b.png").startsWith("http://a/b.png?t="));
        // With a query already present the time is joined with "&" instead of "?".
        assertTrue(TiebaUser.getnewAvatar("http://a/b.png?s=1").startsWith("http://a/b.png?s=1&t="));
        assertNull(TiebaUser.getnewAvatar(null));
        // Null and empty input come back unchanged, with no time added.
        assertEquals("", TiebaUser.getnewAvatar(""));
    }

    @Test
    public void aStreamKeepsItsChannelsCountsThroughAParcel() {
        Channel channel = new Channel();
        channel.setBroadcastBegin(1700000000L);
        channel.setDomain("tigers");
        channel.setFlowers(12);
        channel.setFollowers(30);
        channel.setGlamours(7);
        Stream stream = new Stream();
        stream.setChannel(channel);
        stream.setViewers(99);
        Parcel parcel = Parcel.obtain();
        stream.writeToParcel(parcel, 0);
        // Rewinding is needed because writing leaves the position at the end, where
        // createFromParcel would find nothing to read.
        parcel.setDataPosition(0);

        Stream back = Stream.CREATOR.createFromParcel(parcel);
        assertEquals(12, back.getChannel().getFlowers());
        assertEquals(30, back.getChannel().getFollowers());
        assertEquals(7, back.getChannel().getGlamours());
        assertEquals("tigers", back.getChannel().getDomain());
        assertEquals(99, back.getViewers());
        parcel.recycle();
    }
}
