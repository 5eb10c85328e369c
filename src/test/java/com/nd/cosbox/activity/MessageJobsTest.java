/*
 * Robolectric tests for screens reached from the Me tab. Each test queues canned answers for
 * numbered requests such as 6-16 or 3-1 and named ones such as tasks. It then logs in through
 * loginToMe, taps views and checks badges, screen text, toasts and the bodies recorded by
 * run.sent(). row builds a list row through the adapter, and shown returns a TextView's text only
 * while it is visible, so an empty string means a hidden badge. Each test starts a fresh AppRun
 * and stops it afterwards.
 */
package com.nd.cosbox.activity;

import static com.nd.cosbox.AppRun.DATA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.AppRun;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.fragment.CommunityReplyMsgFrag;
import com.nd.cosbox.widget.ReplyView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The message centre (job 36), tasks and rewards (job 48) and the coin bill (job 49), reached
 * from the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Callers queue their answers before this, since the Me tab's badges are read right after the
     * tap without waiting.
     */
    private void loginToMe() throws Exception {
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.click(R.id.rbTabMe);
    }

    /** Row i of the pull-to-refresh list with this id under root (the list's header row skipped). */
    private static View row(View root, int listId, int i) {
        ListView list = ((PullToRefreshListView) root.findViewById(listId)).getRefreshableView();
        // The ListView's adapter counts header rows, so i is shifted past them. A null convertView
        // builds a new row bound to the same data, not the row on screen.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private String shown(int id) {
        TextView view = (TextView) run.top().findViewById(id);
        // A hidden badge reads as "", so several hidden badges can be checked together by
        // concatenating them.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void job36_theMessageCentreCountsListsAndRepliesToAReply() throws Exception {
        // The counts add up to the badges below: 2+1+3+4+5 = 15 for the Me tab, 4+5 = 9 for the
        // community badge, 3 for dynamics and 2 for gifts.
        run.backend.answer("6-16", "{\"code\":0,\"data\":{\"gift\":2,\"system\":1,\"twitter\":3,\"communityat\":4,\"community\":5}}");
        run.backend.answer("6-17", "{\"code\":0,\"data\":[{\"tid\":900,\"time\":1700000000,\"nickname\":\"Mo\",\"uid\":\"31\",\"subject\":\"Best build\",\"content\":[\"look here|text\"]}]}");
        run.backend.answer("6-7", "{\"code\":0,\"data\":[{\"tid\":900,\"fid\":7,\"pid\":\"55\",\"reply_type\":0,\"time\":1700000000,\"nickname\":\"Kay\",\"uid\":\"32\",\"subject\":\"Best build\",\"content\":[\"agreed|text\"]}]}");
        run.backend.answer("3-1", "{\"code\":\"0\",\"msg\":\"ok\"}");
        run.backend.answer("6-4", "{\"code\":0,\"data\":[{\"from_uid\":33,\"add_time\":1700000000,\"from_username\":\"Zed\",\"msg\":\"Nice shot\",\"orgcontent\":{\"idstr\":\"t71\",\"content\":\"My pentakill\"}}]}");
        run.backend.answer("6-9", "{\"code\":0,\"data\":[{\"id\":1,\"stime\":1700000000,\"gift_charm\":5,\"gift_num\":2,\"snd_nickname\":\"Ria\",\"gift_name\":\"Rose\",\"snd_uid\":\"34\"}]}");
        run.backend.answer("6-15", "{\"code\":0,\"data\":[{\"msg\":\"Welcome to the season\",\"time\":1700000000,\"url\":\"\"}]}");
        loginToMe();
        assertEquals(" 15 ", shown(R.id.tv_msg_num));

        run.click(R.id.ll_message);
        assertEquals(" 9 ", shown(R.id.tieba_num));
        assertEquals(" 3 ", shown(R.id.dongtai_num));
        assertEquals(" 2 ", shown(R.id.gift_num));

        // @me, then the replies tab: answer Kay's reply
        run.click(R.id.tieba);
        run.later(1500);
        assertTrue(run.text().contains("Community at subject look here\nMo"));
        // Opening the @me list resets the shared CosApp.tiebaAtCount to zero.
        assertEquals(0, CosApp.tiebaAtCount);
        ((ViewPager) run.top().findViewById(R.id.pager)).setCurrentItem(1);
        run.later(1500);
        View replies = null;
        // The reply list is a child fragment of the fragment tagged "fragment", found by type. If
        // several matched, the last one would win.
        Fragment community = ((FragmentActivity) run.top()).getSupportFragmentManager().findFragmentByTag("fragment");
        for (Fragment page : community.getChildFragmentManager().getFragments()) {
            if (page instanceof CommunityReplyMsgFrag) {
                replies = page.getView();
            }
        }
        // Tapping the reply content of row 0 opens the ReplyView bound to that row's thread and
        // post.
        row(replies, R.id.listview, 0).findViewById(R.id.ly_content_reply).performClick();
        ReplyView reply = (ReplyView) replies.findViewById(R.id.re_reply);
        reply.mEtInput.setText("thanks Kay");
        reply.mBtnSend.performClick();
        run.idle();
        String sent = run.sent("3-1").get(0);
        // The body carries tid 900 and pid 55 as strings, although the 6-7 answer gives tid as a
        // number, and carries the typed text as a one-element array.
        assertTrue(sent, sent.contains("\"tid\":\"900\"") && sent.contains("\"pid\":\"55\"") && sent.contains("[\"thanks Kay\"]"));
        assertEquals(run.app.getString(R.string.reply_success), AppRun.toast());
        run.top().finish();
        run.idle();

        run.click(R.id.dongtai);
        run.later(1500);
        // The dynamics list asks with type "2".
        assertTrue(run.sent("6-4").get(0).contains("\"type\":\"2\""));
        assertTrue(run.text().contains("Zed") && run.text().contains("Nice shot"));
        run.top().finish();
        run.idle();
        run.click(R.id.gift);
        run.later(1500);
        // A gift row shows the gift name, *, the count, then the sender on the next line.
        assertTrue(run.text().contains("Rose*2\nRia"));
        run.top().finish();
        run.idle();
        run.click(R.id.sys_notice);
        run.later(1500);
        assertTrue(run.text().contains("Welcome to the season"));
        run.top().finish();
        run.idle();
        // each list read clears its own count
        assertEquals("", shown(R.id.tieba_num) + shown(R.id.dongtai_num) + shown(R.id.gift_num) + shown(R.id.sys_notice_num));
    }

    @Test
    public void job36_largeCountsShowAs99PlusAndNoneHideTheBadges() throws Exception {
        // Only twitter is non-zero, so the Me tab total is 120, which is above 99 and shows as
        // 99+. The zero counts hide their badges.
        run.backend.answer("6-16", "{\"code\":0,\"data\":{\"gift\":0,\"system\":0,\"twitter\":120,\"communityat\":0,\"community\":0}}");
        loginToMe();
        assertEquals(" 99+ ", shown(R.id.tv_msg_num));
        run.click(R.id.ll_message);
        assertEquals(" 99+ ", shown(R.id.dongtai_num));
        assertEquals("", shown(R.id.tieba_num) + shown(R.id.gift_num) + shown(R.id.sys_notice_num));
    }

    /** The reply list's screen of its own: its rows show their avatar in the layout's pendant view. */
    @Test
    public void job36_theReplyScreenShowsItsRows() throws Exception {
        run.backend.answer("6-7", "{\"code\":0,\"data\":[{\"tid\":900,\"time\":1700000000,\"nickname\":\"Kay\",\"uid\":\"32\",\"subject\":\"Best build\",\"content\":[\"agreed|text\"]}]}");
        loginToMe();
        run.open(new Intent(run.app, CommunityReplyMsgAct.class));
        run.later(1500);
        assertTrue(run.text().contains("Kay"));
    }

    /** A pull-up that fails asks for the same page again the next time. */
    @Test
    public void job36_aFailedPullUpOfRepliesAsksForTheSamePageAgain() throws Exception {
        String page = "{\"code\":0,\"data\":[{\"tid\":900,\"time\":1700000000,\"nickname\":\"Kay\",\"uid\":\"32\",\"subject\":\"Best build\",\"content\":[\"agreed|text\"]}]}";
        // The three 6-7 answers are served in order: the initial load gets the page, the first
        // pull-up gets the failure and the second pull-up gets the page again.
        run.backend.answer("6-7", page);
        run.backend.answer("6-7", "{\"code\":1,\"msg\":\"busy\"}");
        run.backend.answer("6-7", page);
        loginToMe();
        run.open(new Intent(run.app, CommunityReplyMsgAct.class));
        run.later(1500);
        // Two waits give the initial load time to finish before the pull-ups begin.
        run.later(1500);
        PullToRefreshListView list = (PullToRefreshListView) run.top().findViewById(R.id.list);
        for (int i = 0; i < 2; i++) {
            // Each round forces the list into pull-from-end mode before starting a refresh, so the
            // refresh is a pull-up rather than a reload from the top.
            list.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
            list.setRefreshing(false);
            run.idle();
            run.later(1500);
        }
        List<String> sent = run.sent("6-7");
        // Both pull-ups send start 10, so the failed one did not move the offset forward.
        assertTrue(sent.get(1), sent.get(1).contains("\"start\":\"10\""));
        assertTrue(sent.get(2), sent.get(2).contains("\"start\":\"10\""));
    }

    /**
     * One task needing one completion, with completion c1 at 1 of 1 and state 1. It shows as (1/1)
     * with the reward label, and c1 is the id the claim sends.
     */
    private static final String TASKS = "{\"data\":{\"tasks\":[{\"id\":\"k1\",\"name\":\"Post a tweet\",\"repeat\":1,\"times\":1,\"type\":6,\"giftType\":3}],"
            + "\"taskCompletions\":[{\"id\":\"c1\",\"task\":\"k1\",\"times\":1,\"completeTimes\":1,\"state\":1}]}}";

    @Test
    public void job48_aFinishedTasksRewardIsClaimed() throws Exception {
        run.backend.answer("tasks", TASKS);
        run.backend.answer("receiveGift", "{\"data\":{\"receiveGift\":{\"status\":0,\"msg\":\"Got 20 gold\"}}}");
        loginToMe();
        run.click(R.id.iv_task);
        assertTrue(run.text().contains("Post a tweet (1/1)\n" + run.app.getString(R.string.task_reward)));

        ListView tasks = (ListView) run.top().findViewById(R.id.lv_task);
        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.tv_event).performClick();
        run.idle();
        assertTrue(run.sent("receiveGift").get(0).contains("taskCompletion: \"c1\""));
        assertEquals("Got 20 gold", AppRun.toast());
        // A successful claim reloads the task list, so tasks is requested twice. After a refusal
        // it stays at one.
        assertEquals(2, run.sent("tasks").size());
    }

    @Test
    public void job48_aRefusedClaimShowsTheServersWordAndReloadsNothing() throws Exception {
        run.backend.answer("tasks", TASKS);
        run.backend.answer("receiveGift", "{\"data\":{\"receiveGift\":{\"status\":1,\"msg\":\"Already claimed\"}}}");
        loginToMe();
        run.click(R.id.iv_task);
        ListView tasks = (ListView) run.top().findViewById(R.id.lv_task);
        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.tv_event).performClick();
        run.idle();
        assertEquals("Already claimed", AppRun.toast());
        assertEquals(1, run.sent("tasks").size());
    }

    @Test
    public void job49_theCoinBillListsTransactionsAndOpensARedPacketEntry() throws Exception {
        // Two bill entries: a spend of -30 with type 5, and a red-packet gain of 66 with type 22
        // and md5 r9.
        run.backend.answer("cashs", "{\"data\":{\"cashs\":[{\"id\":\"1\",\"soulGoldDiff\":\"-30\",\"type\":\"5\",\"time\":\"1700000000\",\"desc\":\"Bought a gift\"},"
                + "{\"id\":\"2\",\"soulGoldDiff\":\"66\",\"type\":\"22\",\"time\":\"1700000100\",\"desc\":\"Red packet\",\"md5\":\"r9\"}]}}");
        loginToMe();
        run.click(R.id.tv_hbjl);
        run.later(1500);
        // The first page is asked for from offset 0 with 20 rows.
        assertTrue(run.sent("cashs").get(0).contains("offset: 0, limit: 20"));
        assertTrue(run.text().contains("Bought a gift\n-30"));
        assertTrue(run.text().contains("Red packet\n66"));

        View root = run.top().getWindow().getDecorView();
        // The check link is invisible on the plain spend row.
        assertEquals(View.INVISIBLE, row(root, R.id.listview, 0).findViewById(R.id.tv_hunbibill_ck).getVisibility());
        // The red-packet row's link opens RedDetailActivity and passes that entry's md5 as
        // red_md5.
        row(root, R.id.listview, 1).findViewById(R.id.tv_hunbibill_ck).performClick();
        run.idle();
        assertTrue(run.top() instanceof RedDetailActivity);
        assertEquals("r9", run.top().getIntent().getStringExtra("red_md5"));
    }
}
