/*
 * Robolectric tests that pin down the behaviour the app's custom widgets must keep for the screens
 * that use them. Each test builds one widget on a fresh activity and, where it needs rows, gives
 * it an adapter of fixed-size TextViews from rows(). It sizes the widget with exact measure specs
 * through layout() and drives it with performClick or synthetic touches from touch(). It then
 * checks listener calls, selection state and pixel geometry. setUp runs before every test, so each
 * widget gets a new activity.
 */
package com.nd.cosbox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nd.cosbox.R;

import de.greenrobot.event.EventBus;
import me.photopicker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the screens rely on from the list, tab, switch and layout widgets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Context for every view under test; setUp replaces it before each test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() moves the activity through create, start and resume, so setContentView in the
        // ViewFlow test attaches views to a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** count rows, each width x height px */
    private BaseAdapter rows(final int count, final int width, final int height) {
        // getView ignores convertView and builds a new TextView each call, so every row has the
        // exact given size; the item and the id both equal the position.
        return new BaseAdapter() {
            public int getCount() { return count; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(activity);
                view.setText("row" + position);
                // AbsListView.LayoutParams carry the fixed width and height that lists and grids
                // measure each row at.
                view.setLayoutParams(new AbsListView.LayoutParams(width, height));
                return view;
            }
        };
    }

    /**
     * EXACTLY specs force the given size whatever the content, and layout at (0,0) makes touch
     * coordinates match the view's own coordinates.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now with meta state 0; the dispatch result is returned
        // so a test can check whether the view consumed the touch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        return view.dispatchTouchEvent(event);
    }

    @Test
    public void noScrollListMeasuresEveryRow() {
        NoScrollListView list = new NoScrollListView(activity);
        // With no divider, the expected height is just rows times row height.
        list.setDividerHeight(0);
        list.setAdapter(rows(30, 100, 40));
        // The parent allows at most 100 px, yet 30 rows of 40 px must give 1200, so the widget has
        // to ignore the AT_MOST limit and report its full content height.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(30 * 40, list.getMeasuredHeight());
    }

    @Test
    public void tabWidgetReportsOnlyTheClickedTab() {
        MyTabWidget tabs = new MyTabWidget(activity);
        TextView week = new TextView(activity);
        TextView month = new TextView(activity);
        tabs.addView(week);
        tabs.addView(month);
        final List<String> picked = new ArrayList<>();
        tabs.setSelectionChangedListener((index, clicked) -> picked.add(index + ":" + clicked));

        // Selecting a tab in code marks it selected but must not call the listener, so picked
        // stays empty.
        tabs.setCurrentTab(0);
        assertTrue(week.isSelected());
        assertTrue(picked.isEmpty());

        // A click on the second tab reports index 1 with clicked true and moves the selection away
        // from the first tab.
        month.performClick();
        assertEquals("[1:true]", picked.toString());
        assertTrue(month.isSelected());
        assertFalse(week.isSelected());
        assertEquals(month, tabs.getChildTabViewAt(1));
    }

    @Test
    public void nestRadioGroupKeepsOneButtonCheckedAcrossNestedLayouts() {
        NestRadioGroup group = new NestRadioGroup(activity);
        RadioButton news = new RadioButton(activity);
        // The group tracks the checked button by id, so each button gets an explicit id.
        news.setId(1);
        // Checked before joining the group; the group must still adopt it as the initial checked
        // id, as the assertion below requires.
        news.setChecked(true);
        RadioButton me = new RadioButton(activity);
        me.setId(2);
        LinearLayout inner = new LinearLayout(activity);
        inner.addView(me);
        group.addView(news);
        group.addView(inner);
        final List<Integer> checked = new ArrayList<>();
        group.setOnCheckedChangeListener((g, id) -> checked.add(id));
        assertEquals(1, group.getCheckedRadioButtonId());

        // The clicked button sits inside a nested LinearLayout, yet the group must uncheck the
        // direct child; the listener gets 2 here and 1 from check(1), giving [2, 1].
        me.performClick();
        assertTrue(me.isChecked());
        assertFalse(news.isChecked());
        assertEquals(2, group.getCheckedRadioButtonId());

        group.check(1);
        assertTrue(news.isChecked());
        assertFalse(me.isChecked());
        assertEquals("[2, 1]", checked.toString());
    }

    @Test
    public void switchTogglesOnClickButSetOnAndDisabledStaySilent() {
        ShSwitchView sw = new ShSwitchView(activity, null);
        final List<Boolean> states = new ArrayList<>();
        sw.setOnSwitchStateChangeListener(states::add);

        // A click turns the switch from off to on and reports true. setOn(false) changes state
        // silently, and a click while disabled does nothing, so only one state is recorded.
        sw.performClick();
        assertTrue(sw.isOn());
        sw.setOn(false);
        assertFalse(sw.isOn());
        sw.setEnabled(false);
        sw.performClick();
        assertFalse(sw.isOn());
        assertEquals("[true]", states.toString());
    }

    @Test
    public void linearLayoutForListViewAppendsEachPageAndTellsRowClicks() {
        LinearLayoutForListView list = new LinearLayoutForListView(activity);
        final List<View> clicked = new ArrayList<>();
        // The listener receives the clicked row view itself.
        list.setOnItemClickListener(clicked::add);
        list.setAdapter(rows(2, 100, 40));
        TextView more = new TextView(activity);
        list.addView(more);
        // A view added and then removed between the two adapters must leave no child behind.
        list.removeView(more);
        // The second adapter appends its row after the first two instead of replacing them: 2 + 1
        // = 3 children.
        list.setAdapter(rows(1, 100, 40));

        assertEquals(3, list.getChildCount());
        list.getChildAt(2).performClick();
        assertEquals(list.getChildAt(2), clicked.get(0));
    }

    @Test
    public void flowLayoutWrapsWhatDoesNotFitAndKeepsMargins() {
        // LiuLayout is used through its FlowLayout type, so the wrapping checked here is
        // FlowLayout's contract.
        FlowLayout flow = new LiuLayout(activity);
        for (int i = 0; i < 3; i++) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(50, 30);
            // Each child is 50x30 with 10 px left, right and bottom margins, so it takes 70 px
            // across and 40 px down.
            params.setMargins(10, 0, 10, 10);
            flow.addView(new TextView(activity), params);
        }
        // In 150 px, two children fit (140 px) and the third wraps: child 1 starts at 70 + 10 =
        // 80, child 2 at 10 on the second row at top 40, and two rows of 40 give height 80.
        flow.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 150, flow.getMeasuredHeight());

        assertEquals(80, flow.getMeasuredHeight());
        assertEquals(80, flow.getChildAt(1).getLeft());
        assertEquals(10, flow.getChildAt(2).getLeft());
        assertEquals(40, flow.getChildAt(2).getTop());
    }

    @Test
    public void horizontalListTellsTheItemUnderTheFingerAfterADrag() {
        HorizontalListView list = new HorizontalListView(activity, null);
        // Five 50 px items in a 120 px list: x 50 to 100 is item 1.
        list.setAdapter(rows(5, 50, 40));
        final List<Integer> positions = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> positions.add(position));
        layout(list, 120, 40);

        // A tap at x 75 hits item 1.
        touch(list, MotionEvent.ACTION_DOWN, 75, 20);
        touch(list, MotionEvent.ACTION_UP, 75, 20);
        // Dragging from 100 to 20 scrolls the content 80 px.
        touch(list, MotionEvent.ACTION_DOWN, 100, 20);
        touch(list, MotionEvent.ACTION_MOVE, 60, 20);
        touch(list, MotionEvent.ACTION_MOVE, 20, 20);
        touch(list, MotionEvent.ACTION_UP, 20, 20);
        assertEquals(80, list.getScrollX());
        // With scroll 80, x 10 maps to content x 90, item 1 again, so both taps report 1.
        touch(list, MotionEvent.ACTION_DOWN, 10, 20);
        touch(list, MotionEvent.ACTION_UP, 10, 20);

        assertEquals("[1, 1]", positions.toString());
    }

    @Test
    public void gridTellsATapOnEmptySpaceOnce() {
        NoScrollGridView grid = new NoScrollGridView(activity);
        // Three columns in 300 px are 100 px each with no spacing set; two items leave the third
        // cell (200 to 300) empty.
        grid.setNumColumns(3);
        grid.setAdapter(rows(2, 100, 40));
        final List<String> taps = new ArrayList<>();
        grid.setOnTouchInvalidPositionListener((action, v) -> taps.add(action + ":" + (v == grid)));
        layout(grid, 300, 40);

        // A tap on item 0 must not reach the invalid-position listener.
        touch(grid, MotionEvent.ACTION_DOWN, 50, 20);
        touch(grid, MotionEvent.ACTION_UP, 50, 20);
        touch(grid, MotionEvent.ACTION_DOWN, 250, 20);
        touch(grid, MotionEvent.ACTION_UP, 250, 20);

        // The tap in the empty cell is reported once, on ACTION_UP only, with the grid as the
        // view.
        assertEquals("[" + MotionEvent.ACTION_UP + ":true]", taps.toString());
    }

    @Test
    public void proTextViewTakesTouchesOnLinksOnly() {
        ProTextView text = new ProTextView(activity);
        text.setLayoutParams(new ViewGroup.LayoutParams(1000, 100));
        final List<String> opened = new ArrayList<>();
        SpannableString content = new SpannableString("see link");
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                opened.add("link");
            }
        }, 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(content);
        text.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
        layout(text, 1000, 100);
        // Offset 6 lies inside the span on "link" (offsets 4 to 8), so this x lands on the link.
        float linkX = text.getLayout().getPrimaryHorizontal(6);

        // A touch over plain text returns false so the parent can handle it; only a touch on a
        // link is consumed, and the following UP fires onClick.
        assertFalse(touch(text, MotionEvent.ACTION_DOWN, 1, 5));
        assertTrue(touch(text, MotionEvent.ACTION_DOWN, linkX, 5));
        touch(text, MotionEvent.ACTION_UP, linkX, 5);
        assertEquals("[link]", opened.toString());
    }

    @Test
    public void sideLetterBarTellsTheTouchedLetterAndShowsIt() {
        SideLetterBar bar = new SideLetterBar(activity, null);
        TextView overlay = new TextView(activity);
        bar.setOverlay(overlay);
        // The test expects four letters over 400 px to put y 150 and 160 under B and y 390 under
        // D.
        bar.setSideBar(new String[] {"A", "B", "C", "D"});
        final List<String> letters = new ArrayList<>();
        bar.setOnLetterChangedListener(letters::add);
        layout(bar, 20, 400);

        // Down reports B and the move to 160 stays on B without a second report; the listener
        // fires only when the letter changes, giving [B, D].
        touch(bar, MotionEvent.ACTION_DOWN, 10, 150);
        touch(bar, MotionEvent.ACTION_MOVE, 10, 160);
        // While the finger is down, the overlay shows the current letter.
        assertEquals("B", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        touch(bar, MotionEvent.ACTION_MOVE, 10, 390);
        touch(bar, MotionEvent.ACTION_UP, 10, 390);

        assertEquals("[B, D]", letters.toString());
        // Lifting the finger hides the overlay.
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void viewFlowTurnsPagesOnItsOwnAndMovesTheIndicator() {
        ViewFlow flow = new ViewFlow(activity);
        CircleFlowIndicator indicator = new CircleFlowIndicator(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(flow, new FrameLayout.LayoutParams(100, 50));
        activity.setContentView(root);
        flow.setAdapter(rows(3, 100, 50));
        flow.setmSideBuffer(3);
        flow.setFlowIndicator(indicator);
        // Runs pending main-looper work so adapter and indicator setup settle before the timer
        // starts.
        ShadowLooper.idleMainLooper();

        flow.setTimeSpan(1000);
        flow.startAutoFlowTimer();
        // The looper advances past the 1000 ms span and then 500 ms more, and computeScroll is
        // called twice to drive the scroll; the assertions expect exactly one turn to page 1, with
        // the indicator following.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        flow.computeScroll();
        flow.computeScroll();

        assertEquals(1, flow.getSelectedItemPosition());
        assertEquals(1, indicator.getActiveIndex());
    }

    @Test
    public void createTeamPopupSubmitsTheNameWithThePickedLogo() {
        final List<String> sent = new ArrayList<String>();
        CreateTeamPopupWindow popup = new CreateTeamPopupWindow(activity, new CreateTeamPopupWindow.Submit() {
            public void doSubmit(String name, String logo) {
                sent.add(name + " " + logo);
            }
        });
        View view = popup.getContentView();
        ((EditText) view.findViewById(R.id.et_team_name)).setText("Wolfs");
        // The selector click comes before the picker event is posted, so the popup is ready to
        // take the chosen path.
        view.findViewById(R.id.iv_logo_selector).performClick();
        // what the picker tells when a photo is chosen
        PhotoPickerActivity.NotifyPicSelect picked = new PhotoPickerActivity.NotifyPicSelect();
        // One path in the picked list; the submit must send it as the logo.
        picked.pics = new ArrayList<String>(Collections.singletonList("/sdcard/wolf.png"));
        EventBus.getDefault().post(picked);
        // The create button passes the typed name and the picked path to doSubmit, joined here
        // with a space.
        view.findViewById(R.id.btn_create_btn).performClick();
        assertEquals("[Wolfs /sdcard/wolf.png]", sent.toString());
    }
}
