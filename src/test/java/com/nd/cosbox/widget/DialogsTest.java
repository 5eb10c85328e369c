/*
 * Checks the CustomDialog builder and its two static factories on a real Activity, tapping buttons
 * by view id. Listener calls go into the shared which list, so the tests can tell whether a tap
 * closed the dialog, ran the listener, or both.
 */
package com.nd.cosbox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The confirm dialogs the screens build with CustomDialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    /**
     * Collects the which argument of every listener call. JUnit makes a new instance for each
     * test, so the list starts empty every time.
     */
    private final List<Integer> which = new ArrayList<>();

    @Before
    public void setUp() {
        // The dialogs need a created, visible Activity as their window context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void click(Dialog dialog, int id) {
        // performClick runs the same handler as a tap on the view.
        dialog.findViewById(id).performClick();
    }

    @Test
    public void builderButtonsReportWhichAndLeaveClosingToTheListener() {
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage("delete?")
                .setPositiveButton("ok", (d, w) -> which.add(w)).create();
        dialog.show();

        assertEquals("delete?", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // When no negative button is set, its view is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_negative).getVisibility());
        click(dialog, R.id.tv_dialog_positive);
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + "]", which.toString());
        // The dialog is still open, so a builder listener must dismiss the dialog itself.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void buttonWithoutListenerJustCloses() {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("m");
        builder.setPositiveButton("ok", (d, w) -> which.add(w));
        // A null listener makes the negative button simply dismiss the dialog.
        builder.setNegativeButton("no", null);
        CustomDialog dialog = builder.create();
        dialog.show();

        click(dialog, R.id.tv_dialog_negative);
        assertFalse(dialog.isShowing());
        // The negative tap never reaches the positive listener.
        assertTrue(which.isEmpty());
    }

    @Test
    public void defaultMissClosesBeforeTheListenerRuns() {
        // The factory shows the dialog itself, so the test fetches it through ShadowDialog.
        CustomDialog.newDialogWithDefaultMiss(activity, "spend 500?", "ok", (d, w) -> which.add(w));
        Dialog dialog = ShadowDialog.getLatestDialog();

        click(dialog, R.id.tv_dialog_positive);
        // The dialog has already closed, and the listener has still run once.
        assertFalse(dialog.isShowing());
        assertEquals(1, which.size());
    }

    @Test
    public void withoutMissCannotBeCancelledAndStaysUntilTheListenerCloses() {
        CustomDialog.newDialogWithoutMiss(activity, "not enough", "ok", (d, w) -> which.add(w));
        Dialog dialog = ShadowDialog.getLatestDialog();

        // This variant blocks back-press and outside-touch cancel.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_negative).getVisibility());
        click(dialog, R.id.tv_dialog_positive);
        // The dialog stays up after the listener runs, because nothing in it dismisses the dialog.
        assertTrue(dialog.isShowing());
        assertEquals(1, which.size());
    }
}
