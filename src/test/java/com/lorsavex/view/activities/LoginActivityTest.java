/*
 * Exercises the login screen against the server that AppTest supplies. A good sign-in stores the
 * returned token and opens the main screen. Input checks stop any request from being sent, and
 * three kinds of server refusal each show their message. The forgot-password link opens a web
 * page. The login helper builds a fresh activity, fills both fields and presses the button, so
 * every call gives a separate screen that shares the same server and preferences.
 */
package com.lorsavex.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsavex.AppTest;
import com.lorsavex.R;
import com.lorsavex.Screens;

import app.login.ApiRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import okhttp3.OkHttpClient;

public class LoginActivityTest extends AppTest {

    private LoginActivity login(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etEmailLogin)).setText(email);
        ((EditText) activity.findViewById(R.id.etPasswordLogin)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    @Test
    public void goodCredentialsStoreTokenAndOpenMain() throws Exception {
        // Sets the reply for the login action; its token abc123 is what the test later expects in
        // preferences and must not find in the traffic log.
        reply("login", "{\"success\":true,\"data\":{\"token\":\"abc123\"}}");
        ByteArrayOutputStream trafficLog = new ByteArrayOutputStream();
        StreamHandler traffic = new StreamHandler(trafficLog, new SimpleFormatter());
        // A handler on the logger named after OkHttpClient captures whatever the HTTP client logs
        // during sign-in.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(traffic);
        LoginActivity activity = login("user@example.com", "secret");
        // The activity finishes after a successful sign-in, so waiting for isFinishing marks the
        // end of the exchange.
        assertTrue(Screens.waitFor(activity::isFinishing));
        assertEquals("abc123", prefs().getString(string(R.string.pref_token), ""));
        assertTrue(Screens.next(activity) instanceof MainActivity);
        // The credentials travel as query parameters, with the @ of the email percent-encoded as
        // %40.
        assertEquals("/mobile_api.php?action=login&email=user%40example.com&password=secret", server.takeRequest().getPath());
        // flush moves buffered records from the StreamHandler into the byte stream before it is
        // searched.
        traffic.flush();
        assertFalse(trafficLog.toString().contains("abc123"));
        assertFalse(trafficLog.toString().contains("Authorization"));
    }

    @Test
    public void requestOfAnotherTypeSendsNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Builds a request directly for another action, which must leave the latest dialog hidden
        // and send nothing to the server.
        new ApiRequest(activity, "", "mobile_api.php?action=getIP", 1, 2, activity).execute(true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void badInputShowsSnackbarAndSendsNothing() {
        // Each case uses its own activity, covering an empty email, a malformed one and an empty
        // password; the final count shows that none reached the server.
        LoginActivity noEmail = login("", "x");
        assertTrue(Screens.waitFor(() -> Screens.text(noEmail.getWindow()).contains("Email required")));
        LoginActivity badEmail = login("not-an-email", "x");
        assertTrue(Screens.waitFor(() -> Screens.text(badEmail.getWindow()).contains("Enter a valid Email Address")));
        LoginActivity noPassword = login("user@example.com", "");
        assertTrue(Screens.waitFor(() -> Screens.text(noPassword.getWindow()).contains("Password Required")));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void serverRefusalsShowBanner() {
        reply("login", "{\"success\":false,\"message\":\"Invalid email or password.\"}");
        LoginActivity refused = login("user@example.com", "wrong");
        // A reply with success false shows the server's message on the line after the title.
        assertTrue(Screens.waitFor(() -> Screens.text(refused.getWindow()).contains("Tunnelway\nInvalid email or password.")));
        // HTTP error statuses follow: 400 shows the message from the body, and 401 with an empty
        // body shows a fixed text.
        reply("login", 400, "{\"message\":\"Bad request.\"}");
        LoginActivity bad = login("user@example.com", "wrong");
        assertTrue(Screens.waitFor(() -> Screens.text(bad.getWindow()).contains("Bad request.")));
        reply("login", 401, "");
        LoginActivity unauthorised = login("user@example.com", "wrong");
        assertTrue(Screens.waitFor(() -> Screens.text(unauthorised.getWindow()).contains("Unauthorised user.")));
        // None of the refusals stored a token, so the preference still holds its default.
        assertEquals("", prefs().getString(string(R.string.pref_token), ""));
    }

    @Test
    public void forgotPasswordLinkOpensRecoverPage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.tvForgotPassword)).getText();
        // The link is a ClickableSpan inside the TextView's text, and the first span must cover
        // exactly "Recover now".
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Recover now", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(activity.findViewById(R.id.tvForgotPassword));
        ForgotPassActivity forgot = (ForgotPassActivity) Screens.next(activity);
        assertEquals("https://manage.provider.example/recover", Shadows.shadowOf((android.webkit.WebView) forgot.findViewById(R.id.forgotPassWebview)).getLastLoadedUrl());
        assertEquals("Forgot Password", forgot.getSupportActionBar().getTitle());
        // Pressing the action bar's home item finishes the forgot-password screen.
        Shadows.shadowOf(forgot).clickMenuItem(android.R.id.home);
        assertTrue(forgot.isFinishing());
    }
}
