package com.nd.cosbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.cosbox.chat.mqtt.Connections;
import com.nd.cosbox.chat.mqtt.MqttOperation;
import com.nd.cosbox.common.Constants;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Runs the app as its user starts it, for the job tests and the start command (Start). In a
 * Robolectric test (the app is CosApp, looper mode PAUSED):
 * <pre>
 *   run = AppRun.start();                         // backend stand-in on the port of cosbox.server
 *   run.backend.answer("17-1", "{...}");          // answers, by method code, GraphQL field or path
 *   run.loadData(new File("stubs/backend/data")); // or the answers of a data folder
 *   Activity main = run.login("10001", "pw");     // launcher, account, password, login button
 *   Activity main = run.visitor();                // launcher, "no login"
 *   run.click(R.id.rbTabMe);                      // taps a view of the screen in front, then idle()
 *   run.open(new Intent(...));                    // opens a screen directly
 *   run.backend.received();                       // what the app sent
 *   run.top(); run.text(); run.png(file);         // the screen in front, its text, its picture
 *   run.stop();                                   // in @After
 * </pre>
 * idle() runs the main looper (Volley delivers there) until the app has sent nothing for a while
 * and no task is due, and opens each activity the app started, as the platform would: the one in
 * front is paused and stopped, a finished one destroyed and the one under it resumed.
 * broker() starts mosquitto on the chat port 1883 when nothing listens there; paho's MqttService
 * is bound for chat in any case.
 */
public class AppRun {

    public final BackendServer backend;
    public final CosApp app;
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<ActivityController<? extends Activity>>();
    private Process mBroker;

    private AppRun(BackendServer backend) {
        this.backend = backend;
        app = (CosApp) RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                Robolectric.setupService(MqttService.class).onBind(new Intent()));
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
        return new AppRun(BackendServer.start(URI.create(Constants.NetInterface.TIEBA_SERVER).getPort()));
    }

    /** Answers from the *.json files of a folder ({"key": reply, ...}), as the standalone server. */
    public void loadData(File folder) throws IOException {
        File[] files = folder.listFiles();
        for (File f : files) {
            if (f.isDirectory()) {
                loadData(f);
            } else if (f.getName().endsWith(".json")) {
                String text = new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
                for (java.util.Map.Entry<String, com.google.gson.JsonElement> e
                        : com.google.gson.JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    backend.answer(e.getKey(), e.getValue().toString());
                }
            }
        }
    }

    public void broker() throws Exception {
        if (!listening(1883)) {
            mBroker = new ProcessBuilder("mosquitto", "-p", "1883").redirectErrorStream(true).start();
            for (int i = 0; i < 100 && !listening(1883); i++) {
                Thread.sleep(50);
            }
        }
    }

    private static boolean listening(int port) {
        try {
            new Socket("127.0.0.1", port).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The manifest's MAIN/LAUNCHER activity, resumed. */
    public Activity launch() {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return top();
    }

    public Activity login(String account, String password) {
        launch();
        click(com.qq.ye.txcosbox.R.id.show_btn_login);
        ((EditText) top().findViewById(com.qq.ye.txcosbox.R.id.account_text)).setText(account);
        ((EditText) top().findViewById(com.qq.ye.txcosbox.R.id.account_passwrod)).setText(password);
        click(com.qq.ye.txcosbox.R.id.btn_login);
        return top();
    }

    public Activity visitor() {
        launch();
        click(com.qq.ye.txcosbox.R.id.but_no_login);
        return top();
    }

    public void click(int id) {
        top().findViewById(id).performClick();
        idle();
    }

    public Activity open(Intent intent) {
        push(intent);
        idle();
        return top();
    }

    private void push(Intent intent) {
        Activity below = top();
        if (below != null) {
            controller(below).pause();
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            mStack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (below != null) {
            controller(below).stop();
        }
    }

    public void idle() {
        int seen = -1;
        long quiet = System.currentTimeMillis();
        for (long end = quiet + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = follow();
            int sent = backend.received().size();
            if (moved || sent != seen) {
                seen = sent;
                quiet = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quiet > 300) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Opens what the app started, closes what it finished; true when anything changed. */
    private boolean follow() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            push(next);
            return true;
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mStack.get(i);
            if (c.get().isFinishing()) {
                boolean front = i == mStack.size() - 1;
                mStack.remove(i);
                if (front) {
                    c.pause();
                }
                c.stop().destroy();
                if (front && top() != null) {
                    controller(top()).restart().start().resume();
                }
                return true;
            }
        }
        return false;
    }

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
        text(top().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void text(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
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
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    public void stop() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mStack.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        if (app.getClinetHandle() != null) {
            MqttOperation.disConnectAction(app, app.getClinetHandle());
            Connections.getInstance(app).removeAllConnection(app);
        }
        backend.stop();
        if (mBroker != null) {
            mBroker.destroy();
        }
    }
}
