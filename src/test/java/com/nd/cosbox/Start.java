/*
 * Drives the app once for a person to look at rather than to check. The harness starts, the
 * backend data set and the chat broker come up, and then the account of start.account logs in with
 * start.password; with no account, the visitor path is taken. After letting lists load, it saves
 * the screen picture and prints the front screen's class, its text and the last toast.
 */
package com.nd.cosbox;

import static com.nd.cosbox.AppRun.DATA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (run.sh; not a test, surefire runs it only by name): the backend stand-in
 * with the data set of stubs/backend/data, the chat broker, the launcher, a login with the
 * account of -Dstart.account and -Dstart.password (none: "no login", as a visitor); then it prints
 * what the screen shows and writes its picture to -Dstart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        AppRun run = AppRun.start();
        try {
            run.backend.load(DATA);
            run.broker();
            String account = System.getProperty("start.account", "");
            // An unset property reads as empty, so a missing account and a blank one both take the
            // visitor path. The password is read only when an account is given.
            if (account.isEmpty()) {
                run.visitor();
            } else {
                run.login(account, System.getProperty("start.password", ""));
            }
            // a list loads its first page a second after it shows (refreshDelay)
            run.later(1500);
            // A relative name resolves against the working directory, which is why the absolute
            // path is printed at the end.
            File png = new File(System.getProperty("start.png", "screen.png"));
            run.png(png);
            System.out.println("---- " + run.top().getClass().getName() + " ----");
            System.out.print(run.text());
            String toast = AppRun.toast();
            if (toast != null) {
                System.out.println("toast: " + toast);
            }
            System.out.println("---- screen picture: " + png.getAbsolutePath());
        } finally {
            // The finally block stops the harness even when loading, login or drawing throws.
            run.stop();
        }
    }
}
