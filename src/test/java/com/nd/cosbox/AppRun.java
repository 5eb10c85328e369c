/*
 * Keeps its own stack of ActivityControllers mirroring the app's back stack. open and follow push
 * onto it, follow pops finished screens, and idle drives the looper and follow until the app and
 * the backend go quiet. The backend server, the app and the stack belong to one run. stop must be
 * called at the end to destroy the screens, drop the chat connection, and shut down the server and
 * any broker this run started.
 */
package com.nd.cosbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.cosbox.chat.mqtt.Connections;
import com.nd.cosbox.chat.mqtt.MqttOperation;
import com.nd.cosbox.common.Constants;
import com.qq.ye.txcosbox.login.LoginActivity;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * Runs the app as its user starts it, for the job tests and the start command (Start). In a
 * Robolectric test (the app is CosApp, looper mode PAUSED):
 * <pre>
 *   run = AppRun.start();                          // backend stand-in on the port of cosbox.server
 *   run.backend.answer("17-1", "{...}");           // an answer: method code, GraphQL field or path
 *   run.backend.load(DATA);                        // the answers of the start's data folder
 *   Activity main = run.login("10001", "pw");      // launcher, account, password, login button
 *   Activity main = run.visitor();                 // launcher, "no login"
 *   run.click(R.id.rbTabMe);                       // taps a view of the screen in front, then idle()
 *   run.open(new Intent(run.app, X.class));        // opens a screen directly
 *   run.later(1500);                               // lets time pass for the app's delayed tasks
 *   run.sent("17-1"); run.backend.received();     // what the app sent
 *   run.top(); run.text(); AppRun.toast(); run.png(file); // screen in front, its text, toast, picture
 *   AppRun.find(view, "OK"); AppRun.shown(view, R.id.x); // the view showing a text, the shown view of an id
 *   run.stop();                                    // in @After
 * </pre>
 * Answers under one key are used in the order given, the last one stays: give a test's own answer
 * before loading the data set to have it used first.
 * idle() runs the main looper (Volley delivers there) until the app has sent nothing for 300 ms,
 * no Volley dispatcher is at work or has a request queued and no task is due, and opens each activity the app started, as the platform would: the one in
 * front is paused and stopped, a finished one destroyed and the one under it resumed (with the
 * finished one's result when it was started for a result).
 * broker() starts mosquitto on the chat port 1883 when nothing listens there; paho's MqttService
 * is bound for chat in any case. start() clears the app's static state a new process starts
 * without (the logged-in users, the login callbacks, the config flags, the game area).
 */
public class AppRun {

    /** The start's data set: the login's and the main screen's answers. */
    public static final File DATA = new File("stubs/backend/data");

    /**
     * Records every request the app sends; sent() filters its received list.
     */
    public final BackendServer backend;
    public final CosApp app;
    /**
     * Controllers in start order; the last element is the screen in front, and only that one is
     * resumed.
     */
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<ActivityController<? extends Activity>>();
    /**
     * Screens started with a request code of 0 or more; when one finishes, its result goes to the
     * screen below it.
     */
    private final List<Activity> mForResult = new ArrayList<Activity>();
    /**
     * Set only when broker() launched mosquitto itself, so stop() never ends a broker that was
     * already running.
     */
    private Process mBroker;

    private AppRun(BackendServer backend) {
        this.backend = backend;
        // The cast holds only when the test's application class is CosApp.
        app = (CosApp) RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                Robolectric.setupService(MqttService.class).onBind(new Intent()));
        // the device is online: Robolectric's connected network has no type name, which
        // HttpToolKit.isNetworkAvailable needs before list screens load
        ReflectionHelpers.setField(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo(), "mTypeName", "MOBILE");
    }

    public static AppRun start() throws IOException {
        // what a new process of the app starts with
        CosApp.mTiebaUser = null;
        CosApp.GameUser = null;
        CosApp.QQMap = null;
        CosApp.afterLoginInterface = null;
        CosApp.logOutInterface = null;
        Constants.IS_FIRST = true;
        Constants.HAVE_DUEL_BET = false;
        // The game area server is reset to the URL for area 0.
        Constants.NetInterface.nowAreaServer = Constants.getAreaUrl(0);
        // The backend listens on the port of TIEBA_SERVER, so the app's requests to that base
        // reach it; URI.getPort gives -1 when the URL names no port.
        return new AppRun(BackendServer.start(URI.create(Constants.NetInterface.TIEBA_SERVER).getPort()));
    }

    /**
     * What the app sent under a key, in order: a method code ("17-1"), a GraphQL field ("user") or
     * a path end ("GetOpenId.php"); each as its body, or its decoded query when it has no body.
     */
    public List<String> sent(String key) {
        List<String> out = new ArrayList<String>();
        for (BackendServer.Received r : backend.received()) {
            String query;
            try {
                // A null query counts as empty. The query is URL-decoded once, so "+" becomes a
                // space and %7B becomes a brace.
                query = r.query == null ? "" : URLDecoder.decode(r.query, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
            // Matches in three ways. The first is a JSON body holding "method":"key" exactly. The
            // second is a decoded query that starts with query= and whose first selection,
            // optionally behind an alias, is the key as a whole word; for example, query={ me:
            // user(id:1){name} } matches user. The third is a path ending with the key.
            if (r.text().contains("\"method\":\"" + key + "\"") || query.matches("(?s)query=[^{]*\\{\\W*(\\w+\\s*:\\s*)?" + key + "\\b.*")
                    || r.path.endsWith(key)) {
                // The body text is preferred; a request with an empty body is reported by its
                // decoded query instead.
                out.add(r.body.length > 0 ? r.text() : query);
            }
        }
        return out;
    }

    public void broker() throws Exception {
        // Starts mosquitto only when nothing answers on 1883, then waits up to 100 × 50 ms = 5 s
        // for it to listen; if it never does, the method returns without an error.
        if (!listening(1883)) {
            mBroker = new ProcessBuilder("mosquitto", "-p", "1883").redirectErrorStream(true).start();
            for (int i = 0; i < 100 && !listening(1883); i++) {
                Thread.sleep(50);
            }
        }
    }

    public static boolean listening(int port) {
        try {
            // A successful TCP connect on localhost counts as listening, and the socket is closed
            // at once.
            new Socket("127.0.0.1", port).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The manifest's MAIN/LAUNCHER activity, resumed. */
    public Activity launch() {
        // open() idles after pushing, so the launcher may already have started other screens;
        // top() is whatever is in front by then.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return top();
    }

    /** Logs in on the login screen in front, or on a new start of the launcher. */
    public Activity login(String account, String password) {
        // When the login screen is not in front, the launcher is started, and the clicks below
        // look up their ids on whatever screen is in front after that.
        if (!(top() instanceof LoginActivity)) {
            launch();
        }
        // The first click reveals the form; the two fields are then filled and the login button
        // pressed. Each click idles, so the returned screen is the one in front once the answers
        // have arrived.
        click(com.qq.ye.txcosbox.R.id.show_btn_login);
        ((EditText) top().findViewById(com.qq.ye.txcosbox.R.id.account_text)).setText(account);
        ((EditText) top().findViewById(com.qq.ye.txcosbox.R.id.account_passwrod)).setText(password);
        click(com.qq.ye.txcosbox.R.id.btn_login);
        return top();
    }

    public Activity visitor() {
        if (!(top() instanceof LoginActivity)) {
            launch();
        }
        click(com.qq.ye.txcosbox.R.id.but_no_login);
        return top();
    }

    public void click(int id) {
        // findViewById returns null when the screen in front has no such id, and the click then
        // throws a NullPointerException.
        top().findViewById(id).performClick();
        idle();
    }

    public Activity open(Intent intent) {
        push(intent);
        idle();
        return top();
    }

    /**
     * Follows the platform's order: the old front is paused, the new screen is created, started
     * and resumed, and only then is the old one stopped.
     */
    private void push(Intent intent) {
        Activity below = top();
        if (below != null) {
            controller(below).pause();
        }
        try {
            // Only explicit intents work here, since getComponent() must be set, as it is for
            // launch intents and for the app's own starts.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // windowFocusChanged(true) gives the new screen window focus, as the platform does
            // once it is shown.
            mStack.add(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (below != null) {
            controller(below).stop();
        }
    }

    public void idle() {
        // seen starts at -1, so the first pass always counts as activity and resets the quiet
        // timer.
        int seen = -1;
        long quiet = System.currentTimeMillis();
        // Gives up after 20 s even if the app never goes quiet, and does so without failing.
        for (long end = quiet + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = follow();
            int sent = backend.received().size();
            // Any screen change, new request or busy Volley thread restarts the 300 ms quiet
            // window; a request sent at 0 ms whose answer is handled by 120 ms lets idle return at
            // about 420 ms.
            if (moved || sent != seen || volleyWorking()) {
                seen = sent;
                quiet = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quiet > 300) {
                return;
            }
            try {
                // The pause lets Volley's threads and the backend run between looper passes; an
                // interrupt ends idle at once.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * A Volley dispatcher is sending or parsing, or has a request waiting in its queue: an answer
     * is still on its way to the main looper.
     */
    private static boolean volleyWorking() {
        // Scans all live threads; Volley's dispatchers are Thread subclasses, so instanceof finds
        // them.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof com.android.volley.NetworkDispatcher || t instanceof com.android.volley.CacheDispatcher) {
                // The queue fields are read by reflection under these names, so the names must
                // match the Volley classes on the classpath.
                String queue = t instanceof com.android.volley.NetworkDispatcher ? "mQueue" : "mCacheQueue";
                // A working dispatcher is RUNNABLE, while one blocked on an empty queue is WAITING
                // and counts as idle unless its queue holds a request.
                if (t.getState() == Thread.State.RUNNABLE
                        || !((java.util.Collection<?>) ReflectionHelpers.getField(t, queue)).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets ms pass on the main looper's clock (the app's delayed tasks run), then idle(). */
    public void later(long ms) {
        // Advances the paused looper's clock and runs the tasks that come due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        idle();
    }

    /** Opens what the app started, closes what it finished; true when anything changed. */
    private boolean follow() {
        // Starts are handled before finishes, one change per call; idle keeps calling follow on
        // each pass until nothing changes.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            // each start is also logged with its request code (-1 for startActivity)
            ShadowActivity.IntentForResult started = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            push(next);
            // Only a request code of 0 or more marks the new screen as started for a result.
            if (started != null && started.requestCode >= 0) {
                mForResult.add(top());
            }
            return true;
        }
        // Scans from the front down, so the front screen is found first when several are
        // finishing.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mStack.get(i);
            // A finishing screen below the front is only stopped and destroyed, since it was
            // paused when covered.
            if (c.get().isFinishing()) {
                boolean front = i == mStack.size() - 1;
                mStack.remove(i);
                if (front) {
                    c.pause();
                }
                c.stop().destroy();
                if (front && top() != null) {
                    // restart() starts it as well (performRestart(true)): a second start() would run onStart twice
                    ActivityController<? extends Activity> below = controller(top()).restart();
                    // a screen started for a result hands it to the one under it
                    if (mForResult.remove(c.get())) {
                        shadowOf(top()).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(),
                                shadowOf(c.get()).getResultIntent());
                    }
                    // Resumed only after receiving the result, so onActivityResult runs before
                    // onResume, as on the platform.
                    below.resume().windowFocusChanged(true);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by identity and returns null for an activity outside the stack, such as one built
     * outside open().
     */
    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> c : mStack) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /** The text shown by the screen in front, and by a dialog open over it, one line each. */
    public String text() {
        StringBuilder out = new StringBuilder();
        // Only the newest dialog is read, and only while it is showing.
        text(top().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** The text of the latest toast (the app's own toasts carry it in their view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with a custom view is read through the text views inside that view; otherwise
        // Robolectric's recorded toast text is returned.
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        StringBuilder out = new StringBuilder();
        text(toast.getView(), out);
        return out.toString().trim();
    }

    private static void text(View view, StringBuilder out) {
        // A hidden view prunes its whole subtree; GONE and INVISIBLE both count as hidden.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views add no line; every other one adds its text and a newline, depth first
        // in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The screen in front as a PNG (real pixels under @GraphicsMode(NATIVE)). */
    public void png(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        // Width and height come from the last layout; createBitmap throws for a zero size, so the
        // screen must already have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream(file);
        // The quality argument is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    public void stop() {
        // Only the front screen is paused and stopped, since the others were already stopped when
        // covered; every screen is then destroyed, from the front down.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mStack.get(i);
            if (i == mStack.size() - 1) {
                c.pause().stop();
            }
            c.destroy();
        }
        // The chat client is disconnected only if the app created one, and its connections are
        // then removed.
        if (app.getClinetHandle() != null) {
            MqttOperation.disConnectAction(app, app.getClinetHandle());
            Connections.getInstance(app).removeAllConnection(app);
        }
        backend.stop();
        // A broker that was already running before broker() is left alone.
        if (mBroker != null) {
            mBroker.destroy();
        }
    }

    /** The first view under view with the id that is shown. */
    public static View shown(View view, int id) {
        // isShown also requires every ancestor to be visible and the view to be attached, so a
        // view inside a hidden tab is skipped.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view under view that shows text. */
    public static View find(View view, String text) {
        // The whole text must match exactly, case included; the search is depth first, and the
        // first match in child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }
}
