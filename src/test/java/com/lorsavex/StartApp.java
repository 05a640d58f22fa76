package com.lorsavex;

import android.app.Activity;
import android.widget.EditText;

import com.lorsavex.view.activities.LoginActivity;
import com.lorsavex.view.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (stubs/start, see README), not part of the test run: launches SplashActivity on
 * the Robolectric host, follows the screens it opens, signing in when -Demail and -Dpassword are
 * given, and prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Only runs when invoked on its own. Each pass moves to the screen the last one opened. It
     * ends when Screens.next gives null, and prints that last screen.
     */
    @Test
    public void start() {
        AppHost.install();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String email = System.getProperty("email", "");
        for (Activity next; (next = Screens.next(screen)) != null; ) {
            screen = next;
            // Signs in only when -Demail is set. The password is typed even when -Dpassword is
            // missing, as an empty string.
            if (screen instanceof LoginActivity && !email.isEmpty()) {
                ((EditText) screen.findViewById(R.id.etEmailLogin)).setText(email);
                ((EditText) screen.findViewById(R.id.etPasswordLogin)).setText(System.getProperty("password", ""));
                screen.findViewById(R.id.bt_login).performClick();
            }
            // Gives each screen two seconds of wall-clock time before the next one is looked for.
            long settled = System.currentTimeMillis() + 2000;
            Screens.waitFor(() -> System.currentTimeMillis() > settled);
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + Screens.text(screen.getWindow()));
    }
}
