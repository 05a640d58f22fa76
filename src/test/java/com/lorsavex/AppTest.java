/*
 * Base class for the app's Robolectric tests. Before each test it clears the preference singleton,
 * installs the host, starts a MockWebServer whose dispatcher answers from replies, and points the
 * app at that server. After each test it shuts the server down. Tests fill replies with reply() or
 * by putting a MockResponse directly.
 */
package com.lorsavex;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.PrefsHelper;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A test of the app on the Robolectric host, with MockWebServer answering mobile_api.php per action. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * JUnit creates an instance per test method, so each test gets its own server.
     */
    protected final MockWebServer server = new MockWebServer();
    /** Replies by action, or by path for a request with no action. */
    protected final Map<String, MockResponse> replies = new ConcurrentHashMap<>();

    @Before
    public void startHost() throws IOException {
        // Clears the static PrefsHelper instance, so prefs() in this test does not reuse one from
        // an earlier test.
        PrefsHelper.instance = null;
        AppHost.install();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String action = request.getRequestUrl().queryParameter("action");
                // "/mobile_api.php?action=getPlan&id=11" looks up "getPlan", and "/avatar.png",
                // which has no action, looks up "/avatar.png".
                MockResponse reply = replies.get(action != null ? action : request.getRequestUrl().encodedPath());
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set after start(), so the URL carries the bound port.
        System.setProperty("api.base.url", server.url("/").toString());
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    protected void reply(String action, int code, String body) {
        // A later reply for the same action replaces the earlier one.
        replies.put(action, new MockResponse().setResponseCode(code).setBody(body));
    }

    protected void reply(String action, String body) {
        reply(action, 200, body);
    }

    protected static PrefsHelper prefs() {
        return PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
