package com.nd.cosbox.business.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The business models as the request bases read them with Gson, and the rules they hold. */
@RunWith(RobolectricTestRunner.class)
public class BusinessModelsTest {

    private final Gson gson = new Gson();

    @Test
    public void statusCodeIsTextWhetherSentAsNumberOrString() {
        ServerStatus ok = gson.fromJson("{\"code\":0,\"msg\":\"ok\"}", ServerStatus.class);
        assertEquals("0", ok.getCode());
        assertTrue(ok.isSuccess());
        assertNull(ok.getList());

        ServerStatus relogin = gson.fromJson("{\"code\":\"10034\",\"msg\":\"login elsewhere\"}", ServerStatus.class);
        assertFalse(relogin.isSuccess());
        assertEquals("login elsewhere", relogin.getMsg());
        assertFalse(new ServerStatus().isSuccess());
    }

    @Test
    public void userInfoDataObjectMapsIntoTiebaUser() {
        // the tieba base maps a "data" object straight into the result and copies "code" from the root
        JsonObject root = new JsonParser().parse("{\"code\":0,\"data\":{\"uid\":10086,\"sid\":\"s1\","
                + "\"userName\":\"A\",\"username\":\"B\",\"photourl\":\"http://p\",\"areaid\":3,\"showMap\":1,"
                + "\"credits\":\"12\",\"medal\":[1,2],\"adminOperate\":{\"allowdelpost\":\"1\"}}}").getAsJsonObject();
        TiebaUser user = gson.fromJson(root.get("data"), TiebaUser.class);
        user.code = root.get("code").getAsString();

        assertTrue(user.isSuccess());
        assertEquals("10086", user.getUid());
        assertEquals("A", user.getUserName());
        assertEquals("B", user.getUsername());
        assertEquals("http://p", user.getPhotourl());
        assertNull(user.getPhotoUrl());
        assertEquals(3, user.getAreaid());
        assertEquals(Arrays.asList(1, 2), user.getMedal());
        assertEquals("1", user.getAdminOperate().allowdelpost);
    }

    @Test
    public void ownAvatarGetsATimeParameter() {
        assertTrue(TiebaUser.getnewAvatar("http://a/b.png").startsWith("http://a/b.png?t="));
        assertTrue(TiebaUser.getnewAvatar("http://a/b.png?s=1").startsWith("http://a/b.png?s=1&t="));
        assertNull(TiebaUser.getnewAvatar(null));
        assertEquals("", TiebaUser.getnewAvatar(""));
    }

    @Test
    public void teamListFromDataArraySurvivesParcel() {
        // with "data" an array the tieba base maps the whole root, so TeamList holds the list
        TeamList list = gson.fromJson("{\"code\":\"0\",\"data\":[{\"uid\":5,\"username\":\"T\",\"icon\":\"i\","
                + "\"logo\":\"L\",\"info\":\"about\",\"charm\":7,\"fans\":2,\"is_follow\":1,\"medal\":[3,4]}]}", TeamList.class);
        TeamList.TeamEntity team = list.data.get(0);
        assertEquals(5, team.getUid());

        Parcel parcel = Parcel.obtain();
        team.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TeamList.TeamEntity copy = TeamList.TeamEntity.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(5, copy.getUid());
        assertEquals("T", copy.getUsername());
        assertEquals("i", copy.getIcon());
        assertEquals("L", copy.getLogo());
        assertEquals("about", copy.getInfo());
        assertEquals(7, copy.getCharm());
        assertEquals(2, copy.getFans());
        assertEquals(1, copy.getIs_follow());
        assertEquals(Arrays.asList(3, 4), copy.getMedal());
    }
}
