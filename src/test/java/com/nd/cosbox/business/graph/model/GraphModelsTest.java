/*
 * Parses GraphQL "data" JSON with a plain Gson into the model classes and checks the rules the
 * models apply on top of the raw fields. This covers reading number text as whole numbers, which
 * list a BetList returns, a capitalised field name, splitting tasks by their repeat flag, and
 * naming a group after its members.
 */
package com.nd.cosbox.business.graph.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The GraphQL models as the request classes parse them (the "data" object, read by Gson) and the rules they hold. */
@RunWith(RobolectricTestRunner.class)
public class GraphModelsTest {

    private final Gson gson = new Gson();

    @Test
    public void numberTextWithDecimalsOrNoneReadsAsWholeNumber() {
        // "12.8" is cut to 12 and not rounded; null and non-number text both give 0.
        assertEquals(12, GraphQlModel.getInt("12.8"));
        assertEquals(0, GraphQlModel.getInt(null));
        assertEquals(0, GraphQlModel.getInt("abc"));
    }

    @Test
    public void betListPrefersBetHistoryThenBets() {
        // When "res" is present, getList returns its entries. Their number strings are read as
        // ints: "150" gives 150 and "100" gives 100.
        BetList history = gson.fromJson("{\"res\":[{\"totalEarn\":\"150\",\"bet\":{\"id\":\"b1\"},"
                + "\"orderList\":[{\"money\":\"100\",\"odds\":\"1.5\"}]}],\"bets\":[{\"id\":\"b2\"}]}", BetList.class);
        HistoryOfBet entry = (HistoryOfBet) history.getList().get(0);
        assertEquals(150, entry.getTotalEarn());
        assertEquals(100, entry.getOrderList().get(0).getMoney());
        BetList hot = gson.fromJson("{\"bets\":[{\"id\":\"b2\"}]}", BetList.class);
        // Without "res", getList returns the very same bets list object.
        assertSame(hot.getBets(), hot.getList());
        // With neither list present, getList returns null.
        assertNull(new BetList().getList());
    }

    @Test
    public void attendedGameReadsTheCapitalisedGameField() {
        // The JSON key is "UnprofessionalGame" with a capital U, and approve "1" reads as the int
        // 1.
        AttendingUnproGamelList list = gson.fromJson("{\"attendingUnprofessionalGames\":"
                + "[{\"UnprofessionalGame\":{\"id\":\"u1\"},\"approve\":\"1\"}]}", AttendingUnproGamelList.class);
        AttendingUnproGame attending = (AttendingUnproGame) list.getList().get(0);
        assertEquals("u1", attending.getUnprofessionalGame().getId());
        assertEquals(1, attending.getApprove());
    }

    @Test
    public void tasksSplitIntoDailyAndNormal() {
        // "repeat" is given both as a number and as a string; both forms are read.
        List<TaskEntry> tasks = gson.fromJson("{\"tasks\":[{\"id\":\"1\",\"repeat\":1},{\"id\":\"2\",\"repeat\":\"0\"},"
                + "{\"id\":\"3\",\"repeat\":1}]}", TaskList.class).getTasks();
        // Filtering on 1 keeps ids 1 and 3 in their original order. Filtering on 0 gives only id
        // 2.
        List<TaskEntry> daily = TaskEntry.transOfList(tasks, 1);
        assertEquals(2, daily.size());
        assertEquals("3", daily.get(1).getId());
        assertEquals("2", TaskEntry.transOfList(tasks, 0).get(0).getId());
    }

    @Test
    public void unnamedChatGroupIsNamedAfterItsMembers() {
        GroupModel group = gson.fromJson("{\"id\":\"g\",\"members\":[{\"name\":\"a\"},{\"name\":\"b\"}]}", GroupModel.class);
        // With no name, members' names are joined with "、". A name set later takes precedence.
        assertEquals("a、b", group.getGroupName());
        group.setName("club");
        assertEquals("club", group.getGroupName());
    }
}
