package com.nd.cosbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.nd.cosbox.AppRun;
import com.nd.cosbox.R;
import com.nd.cosbox.fragment.TiebaListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

    private static final File DATA = new File("stubs/backend/data");
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = AppRun.start();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private void tap(int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) run.top().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        run.idle();
    }

    static final String THREAD = "{\"tid\":\"901\",\"fid\":\"7\",\"subject\":\"Best build\",\"author\":\"Mo\",\"authorid\":\"300\",\"digest\":\"0\",\"displayorder\":\"0\",\"closed\":\"0\",\"recommend_add\":\"2\",\"replies\":\"1\",\"dateline\":1700000000,\"message\":[\"Use the axe|text\"]";

    /** Logs in; under load the answers may come later than AppRun.idle waits. */
    private Activity login() throws InterruptedException {
        run.login("10001", "secret");
        for (int i = 0; i < 100 && !(run.top() instanceof MainFragment); i++) {
            Thread.sleep(50);
            run.idle();
        }
        return run.top();
    }

    private TiebaListFragment newest() {
        Fragment forum = ((FragmentActivity) run.top()).getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : forum.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("typeid") == 1) {
                return (TiebaListFragment) f;
            }
        }
        return null;
    }

    private Activity openThread(String more) throws Exception {
        run.backend.answer("21-1", "{\"code\":\"0\",\"data\":[{\"name\":\"Heroes\",\"description\":\"talk heroes\",\"fid\":7}]}");
        run.backend.answer("21-2", "{\"code\":\"0\",\"data\":[]}");
        run.backend.answer("4-1", "{\"code\":\"0\",\"data\":[" + THREAD + "}]}");
        run.backend.answer("4-4", "{\"code\":\"0\",\"data\":[" + THREAD + more + "}]}");
        run.backend.load(DATA);
        login();
        run.click(R.id.rbTabTieba);
        tap(R.id.nogv_type, 0);
        run.later(1500);
        ListView list = newest().mListView.getRefreshableView();
        for (Fragment f : ((FragmentActivity) run.top()).getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f + " " + f.getChildFragmentManager().getFragments());
        System.out.println("LIST " + list + " " + list.getAdapter() + " " + list.getChildCount()+ " " + list.getCount());
        System.out.println("COUNT " + list.getAdapter().getCount() + " " + list.getAdapter().getItem(1) + " " + run.sent("4-1")+ run.text());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        run.idle();
        return run.top();
    }

    @Test
    public void job23_probe() throws Exception {
        run.backend.answer("5-1", "{\"code\":\"0\",\"data\":[{\"pid\":\"p0\",\"author\":\"Mo\",\"authorid\":\"300\",\"message\":[\"Use the axe|text\"]},{\"pid\":\"p1\",\"author\":\"Kai\",\"authorid\":\"301\",\"createTime\":1700000100,\"floorNum\":2,\"message\":[\"Agree|text\"]}]}");
        run.backend.answer("3-1", "{\"code\":\"0\",\"data\":{\"pid\":\"p2\"}}");
        run.backend.answer("8-1", "{\"code\":\"0\",\"msg\":\"ok\"}");
        run.backend.answer("7-1", "{\"code\":\"0\",\"data\":{\"favid\":\"55\"}}");
        Activity detail = openThread("");
        System.out.println("TOP " + detail);
        System.out.println("TEXT3 " + run.text());
        run.click(R.id.like_ll);
        System.out.println("SENT8 " + run.sent("8-1"));
        run.click(R.id.comment_ll);
        ((EditText) detail.findViewById(R.id.commend)).setText("Nice one");
        run.click(R.id.send_btn);
        System.out.println("SENT3 " + run.sent("3-1"));
        run.click(R.id.btnRight);
        org.robolectric.Shadows.shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.to_fav).performClick();
        run.idle();
        System.out.println("SENT7 " + run.sent("7-1"));
        System.out.println("TEXT4 " + run.text());
    }

    @Test
    public void job24_probe() throws Exception {
        run.backend.answer("17-1", "{\"code\": 0, \"msg\": \"ok\", \"data\": {\"sid\": \"s-7d41c2\", \"uid\": \"20417\", \"userName\": \"Lan Feng\", \"photoUrl\": \"\", \"ismaingroup\": 0, \"roleinfo\": [{\"area_id\": 3, \"role_id\": 88121}], \"adminOperate\": {\"allowdelpost\": \"1\", \"allowdigestthread\": \"1\", \"allowstickthread\": \"1\", \"allowbumpthread\": \"1\", \"allowclosethread\": \"1\"}}}");
        run.backend.answer("5-1", "{\"code\":\"0\",\"data\":[{\"pid\":\"p0\",\"author\":\"Mo\",\"authorid\":\"300\",\"message\":[\"Use the axe|text\"]},{\"pid\":\"p1\",\"author\":\"Kai\",\"authorid\":\"301\",\"createTime\":1700000100,\"floorNum\":2,\"message\":[\"Agree|text\"]}]}");
        run.backend.answer("6-1", "{\"code\":\"0\",\"msg\":\"ok\"}");
        run.backend.answer("6-3", "{\"code\":\"0\",\"msg\":\"ok\"}");
        run.backend.answer("6-2", "{\"code\":\"0\",\"msg\":\"ok\"}");
        run.backend.answer("6-5", "{\"code\":\"0\",\"msg\":\"moved up\"}");
        run.backend.answer("2-3", "{\"code\":\"0\",\"msg\":\"ok\"}");
        Activity detail = openThread("");
        run.click(R.id.btnRight);
        View menu = org.robolectric.Shadows.shadowOf(run.app).getLatestPopupWindow().getContentView();
        System.out.println("MENU " + text(menu));
        menu.findViewById(R.id.to_top).performClick(); run.idle();
        System.out.println("T1 " + AppRun.toast());
        menu.findViewById(R.id.to_disget).performClick(); run.idle();
        System.out.println("T2 " + AppRun.toast());
        menu.findViewById(R.id.to_shut).performClick(); run.idle();
        System.out.println("T3 " + AppRun.toast());
        menu.findViewById(R.id.to_up).performClick(); run.idle();
        System.out.println("T4 " + AppRun.toast());
        System.out.println("SENT6 " + run.sent("6-1") + run.sent("6-3") + run.sent("6-2") + run.sent("6-5"));
        menu.findViewById(R.id.delete).performClick(); run.idle();
        View del = org.robolectric.Shadows.shadowOf(run.app).getLatestPopupWindow().getContentView();
        System.out.println("DEL " + text(del));
        del.findViewById(R.id.ad).performClick();
        del.findViewById(R.id.delete).performClick(); run.idle();
        System.out.println("T5 " + AppRun.toast() + " " + run.top() + run.sent("2-3"));
    }

    static String text(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof android.widget.TextView) b.append(((android.widget.TextView) v).getText()).append(v.getVisibility() == View.VISIBLE ? "" : "(hidden)").append('|');
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(text(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    @Test
    public void job25_probe() throws Exception {
        run.backend.answer("10-2", "{\"code\":\"0\",\"data\":{\"token\":\"tk\",\"prefix\":\"http://img/p\"}}");
        run.backend.answer("/upload", "{\"key\":\"x\"}");
        run.backend.answer("2-1", "{\"code\":\"0\",\"data\":{\"pid\":\"9\"}}");
        openThread("");
        run.top().finish(); run.idle();
        ((FragmentActivity) run.top()).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.btnRight).performClick();
        run.idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        run.idle();
        View menu = org.robolectric.Shadows.shadowOf(run.app).getLatestPopupWindow().getContentView();
        System.out.println("MENU " + text(menu));
        menu.findViewById(R.id.tv_common_tieba).performClick(); run.idle();
        Activity post = run.top();
        System.out.println("POST " + post + " " + run.text());
        ((EditText) post.findViewById(R.id.et_title)).setText("My axe build");
        ((EditText) post.findViewById(R.id.et_content)).setText("Axe first, then boots and the cloak.");
        run.click(R.id.photo);
        System.out.println("PICK " + run.top());
        File img = new File(run.app.getCacheDir(), "a.jpg");
        java.nio.file.Files.write(img.toPath(), new byte[]{1, 2, 3});
        android.content.Intent picked = new android.content.Intent();
        picked.putStringArrayListExtra("SELECTED_PHOTOS", new java.util.ArrayList<String>(java.util.Arrays.asList(img.getPath())));
        Activity picker = run.top();
        picker.setResult(Activity.RESULT_OK, picked);
        picker.finish(); run.idle();
        org.robolectric.Shadows.shadowOf(post).receiveResult(picker.getIntent(), Activity.RESULT_OK, picked);
        run.idle();
        run.click(R.id.btnRightTv);
        System.out.println("SENT " + run.sent("10-2") + run.sent("/upload").size() + run.sent("2-1") + " " + run.top() + AppRun.toast());
    }

    private View forumMenu() throws Exception {
        openThread("");
        run.top().finish(); run.idle();
        ((FragmentActivity) run.top()).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.btnRight).performClick();
        run.idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        run.idle();
        return org.robolectric.Shadows.shadowOf(run.app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void job26_probe() throws Exception {
        run.backend.answer("2-1", "{\"code\":\"0\",\"data\":{\"pid\":\"9\"}}");
        forumMenu().findViewById(R.id.tv_vote_tieba).performClick(); run.idle();
        Activity vote = run.top();
        System.out.println("VOTE " + vote + " " + run.text());
        ((android.widget.RadioButton) vote.findViewById(R.id.rb_type_text)).performClick(); run.idle();
        ((EditText) vote.findViewById(R.id.et_vote_title)).setText("Best hero ever");
        ((EditText) vote.findViewById(R.id.et_vote_content)).setText("Pick the one you play most.");
        ListView options = (ListView) vote.findViewById(R.id.lv_content_list);
        System.out.println("OPTS " + options.getChildCount() + " " + options.getAdapter().getCount());
        ((EditText) options.getChildAt(0).findViewById(R.id.et_item_content)).setText("Axe");
        ((EditText) options.getChildAt(1).findViewById(R.id.et_item_content)).setText("Lina");
        run.click(R.id.btnRightTv);
        System.out.println("SENT " + run.sent("2-1") + " " + run.top() + AppRun.toast());
    }

    @Test
    public void job27_probe() throws Exception {
        run.backend.answer("15-1", "{\"code\":\"0\",\"msg\":\"Reported\"}");
        Activity detail = openThread("");
        run.click(R.id.btnRight);
        View menu = org.robolectric.Shadows.shadowOf(run.app).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.to_report).performClick(); run.idle();
        System.out.println("REPORT " + run.top() + " " + run.text());
        run.click(R.id.rb_wgnr);
        run.click(R.id.btn_report);
        System.out.println("SENT " + run.sent("15-1") + " " + run.top() + AppRun.toast());
    }

    @Test
    public void job28_probe() throws Exception {
        run.backend.answer("4-2", "{\"code\":\"0\",\"data\":[" + THREAD + "}]}");
        run.backend.answer("5-6", "{\"code\":\"0\",\"data\":[{\"tid\":\"901\",\"pid\":\"p5\",\"subject\":\"Best build\",\"orgpostText\":\"\"}]}");
        run.backend.load(DATA);
        login();
        run.click(R.id.rbTabMe);
        run.click(R.id.myrepeatll);
        run.later(1500);
        System.out.println("MINE " + run.top() + " " + run.text() + run.sent("4-2"));
        Activity replies = run.open(new android.content.Intent(run.app, com.nd.cosbox.fragment.MyReplyListFragment.class));
        run.later(1500);
        System.out.println("REPLIES " + run.top() + " " + run.text() + run.sent("5-6"));
    }

    @Test
    public void job29_probe() throws Exception {
        run.backend.answer("7-4", "{\"code\":\"0\",\"data\":[{\"favid\":\"55\",\"id\":\"901\",\"username\":\"Mo\",\"msg\":\"Best build\",\"dateline\":1700000000,\"recommend_add\":\"2\",\"replies\":\"1\"}]}");
        run.backend.answer("collections", "{\"data\":{\"collections\":[]}}");
        run.backend.answer("7-2", "{\"code\":\"0\",\"msg\":\"ok\"}");
        run.backend.load(DATA);
        login();
        run.click(R.id.rbTabMe);
        run.click(R.id.mystorell);
        run.later(1500);
        System.out.println("STORE " + run.top() + " " + run.text() + run.sent("7-4") + run.sent("collections"));
    }

    @Test
    public void job22_probe() throws Exception {
        run.backend.answer("21-1", "{\"code\":\"0\",\"data\":[{\"name\":\"Heroes\",\"description\":\"talk heroes\",\"fid\":7,\"isNew\":1}]}");
        run.backend.answer("21-2", "{\"code\":\"0\",\"data\":[{\"tid\":\"900\",\"subject\":\"Welcome\"}]}");
        run.backend.answer("4-1", "{\"code\":\"0\",\"data\":[{\"tid\":\"901\",\"fid\":\"7\",\"subject\":\"Best build\",\"digest\":\"0\",\"displayorder\":\"0\",\"dateline\":1700000000,\"author\":\"Mo\",\"replies\":\"3\",\"message\":[\"text\"]}]}");
        run.backend.load(DATA);
        run.login("10001", "secret");
        run.click(R.id.rbTabTieba);
        System.out.println("TEXT1 " + run.text());
        tap(R.id.nogv_type, 0);
        System.out.println("TOP " + run.top());
        run.later(1500);
        System.out.println("TEXT2 " + run.text());
        System.out.println("SENT " + run.sent("4-1"));
    }
}
