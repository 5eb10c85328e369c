package com.nd.cosbox.business.graph.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The GraphQL models as the request classes parse them (the "data" object, read by Gson) and the rules they hold. */
@RunWith(RobolectricTestRunner.class)
public class GraphModelsTest {

    private static final String MATCHES = "{\"matches\":[{\"id\":\"m1\",\"state\":\"2\","
            + "\"leftTeamScore\":\"3\",\"BORound\":\"3\","
            + "\"leftTeam\":{\"id\":\"t1\",\"name\":\"A\"},\"winnerTeam\":{\"id\":\"t1\"},\"game\":{\"name\":\"CPL\"},"
            + "\"bet\":[{\"id\":\"b1\",\"status\":3,\"minBet\":\"10\",\"maxBet\":100,"
            + "\"banner\":{\"url\":\"http://banner\"},"
            + "\"betOptions\":[{\"id\":\"o1\",\"odds\":\"1.85\"}]}]}]}";

    private final Gson gson = new Gson();

    @Test
    public void numberTextWithDecimalsOrNoneReadsAsWholeNumber() {
        assertEquals(12, GraphQlModel.getInt("12.8"));
        assertEquals(0, GraphQlModel.getInt(null));
        assertEquals(0, GraphQlModel.getInt("abc"));
    }

    @Test
    public void matchesQueryParsesIntoTheMatchList() {
        MatchModelList list = gson.fromJson(MATCHES, MatchModelList.class);
        assertSame(list.matches, list.getList());
        Match match = list.getMatches().get(0);
        assertEquals(Match.STATE_END, match.getState());
        assertEquals(3, match.getLeftTeamScore());
        assertEquals(3, match.getBORound());
        assertEquals(match.getLeftTeam().getId(), match.winnerTeam.id);
        assertEquals("CPL", match.getGameName());
        Bet bet = match.getBet().get(0);
        assertEquals(Bet.STATE_COUNTED, bet.getStatus());
        assertEquals(10, bet.getMinBet());
        assertEquals(1.85f, bet.getBetOptions().get(0).getOdds(), 0.0001f);
    }

    @Test
    public void betListPrefersBetHistoryThenBets() {
        BetList history = gson.fromJson("{\"res\":[{\"totalEarn\":\"150\",\"bet\":{\"id\":\"b1\"},"
                + "\"orderList\":[{\"money\":\"100\",\"odds\":\"1.5\"}]}],\"bets\":[{\"id\":\"b2\"}]}", BetList.class);
        HistoryOfBet entry = (HistoryOfBet) history.getList().get(0);
        assertEquals(150, entry.getTotalEarn());
        assertEquals(100, entry.getOrderList().get(0).getMoney());
        BetList hot = gson.fromJson("{\"bets\":[{\"id\":\"b2\"}]}", BetList.class);
        assertSame(hot.getBets(), hot.getList());
        assertNull(new BetList().getList());
    }

    @Test
    public void attendedGameReadsTheCapitalisedGameField() {
        AttendingUnproGamelList list = gson.fromJson("{\"attendingUnprofessionalGames\":"
                + "[{\"UnprofessionalGame\":{\"id\":\"u1\"},\"approve\":\"1\"}]}", AttendingUnproGamelList.class);
        AttendingUnproGame attending = (AttendingUnproGame) list.getList().get(0);
        assertEquals("u1", attending.getUnprofessionalGame().getId());
        assertEquals(1, attending.getApprove());
    }

    @Test
    public void parsedMatchSurvivesSerialization() throws Exception {
        Match match = gson.fromJson(MATCHES, MatchModelList.class).getMatches().get(0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(match);
        out.close();
        Match copy = (Match) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("http://banner", copy.getBet().get(0).getBanner().getUrl());
        assertEquals("A", copy.leftTeam.name);
    }

    @Test
    public void teamHonoursSurviveTheIntent() {
        GloryModel glory = gson.fromJson("{\"id\":\"h1\",\"title\":\"Champion\",\"good\":\"Cup\",\"dateTime\":\"1500000000\","
                + "\"game\":{\"name\":\"CPL\"}}", GloryModel.class);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("honor", new ArrayList<>(Arrays.asList(glory)));
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent read = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        read.setExtrasClassLoader(GloryModel.class.getClassLoader());
        ArrayList<GloryModel> honours = read.getParcelableArrayListExtra("honor");
        assertEquals("Champion", honours.get(0).getTitle());
        assertEquals("Cup", honours.get(0).getGood());
        assertEquals(1500000000L, honours.get(0).getDateTime());
        assertEquals("CPL", honours.get(0).getGame().getName());
    }

    @Test
    public void tasksSplitIntoDailyAndNormal() {
        List<TaskEntry> tasks = gson.fromJson("{\"tasks\":[{\"id\":\"1\",\"repeat\":1},{\"id\":\"2\",\"repeat\":\"0\"},"
                + "{\"id\":\"3\",\"repeat\":1}]}", TaskList.class).getTasks();
        List<TaskEntry> daily = TaskEntry.transOfList(tasks, 1);
        assertEquals(2, daily.size());
        assertEquals("3", daily.get(1).getId());
        assertEquals("2", TaskEntry.transOfList(tasks, 0).get(0).getId());
    }

    @Test
    public void unnamedChatGroupIsNamedAfterItsMembers() {
        GroupModel group = gson.fromJson("{\"id\":\"g\",\"members\":[{\"name\":\"a\"},{\"name\":\"b\"}]}", GroupModel.class);
        assertEquals("a、b", group.getGroupName());
        group.setName("club");
        assertEquals("club", group.getGroupName());
    }
}
