/*
 * Drives MainActivity's dashboard under Robolectric against MockWebServer. open() stores a plan's
 * credentials, queues the getIP and getServers replies, builds the activity and waits for three
 * servers. Tests then click the connect button or send the local broadcasts that carry VPN level
 * and traffic. They check the button and status texts, the stored level and the getServer requests
 * sent. Requests are read in arrival order, so each serverRequest() call also consumes every
 * earlier request.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorsavex.AppTest;
import com.lorsavex.R;
import com.lorsavex.Screens;
import com.lorsavex.view.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import app.util.UiHelper;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class DashboardFragmentTest extends AppTest {
    /**
     * The %1$s slots take the mock server's flag URL. The tcp/udp flags differ per server, so the
     * protocol cases can see fallbacks: Toronto lacks tcp and Lima lacks udp.
     */
    private static final String SERVERS = "{\"success\":true,\"data\":{\"protected\":["
            + "{\"serverName\":\"Frankfurt\",\"tcpAvailable\":true,\"udpAvailable\":true,\"serverFlag\":\"%1$s\"},"
            + "{\"serverName\":\"Toronto\",\"tcpAvailable\":false,\"udpAvailable\":true,\"serverFlag\":\"%1$s\"},"
            + "{\"serverName\":\"Lima\",\"tcpAvailable\":true,\"udpAvailable\":false,\"serverFlag\":\"%1$s\"}]}}";
    /**
     * An OpenVPN client config whose remote line later appears in the log as "Connected to
     * yyz.vpn.example:1194".
     */
    private static final String CONFIG = "{\"success\":true,\"data\":{\"config\":\"client\\nproto udp\\nremote yyz.vpn.example 1194\\n\"}}";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Spinner spinner;
    private Button connect;

    private void open(String username, String password) {
        // The plan and its replies are set before setup(), so they are in place when the activity
        // starts and asks for them.
        prefs().putString(string(R.string.pref_selectedPlanId), "11");
        prefs().putString(string(R.string.pref_selectedPlanUsername), username);
        prefs().putString(string(R.string.pref_selectedPlanPassword), password);
        reply("getIP", "{\"success\":true,\"data\":{\"ip\":\"10.1.2.3\"}}");
        reply("getServers", String.format(SERVERS, server.url("/flag.png")));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        spinner = activity.findViewById(R.id.spinServers);
        connect = activity.findViewById(R.id.btConnect);
        // Three spinner entries mean the getServers reply has been parsed and bound.
        assertTrue(Screens.waitFor(() -> spinner.getCount() == 3));
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next getServer request within a second, as "proto name", or "" when none comes. */
    private String serverRequest() throws InterruptedException {
        // takeRequest returns null after a second with no request, which ends the loop; requests
        // for other actions are dropped along the way.
        for (RecordedRequest request; (request = server.takeRequest(1, TimeUnit.SECONDS)) != null; ) {
            if ("getServer".equals(request.getRequestUrl().queryParameter("action"))) {
                return request.getRequestUrl().queryParameter("proto") + " " + request.getRequestUrl().queryParameter("name");
            }
        }
        return "";
    }

    @Test
    public void connectsToTheSavedServerAndDisconnects() throws Exception {
        // The name is stored in lower case, yet the test expects Toronto at position 1 to be
        // selected.
        prefs().putString(string(R.string.pref_selected_server_name), "toronto");
        reply("getServer", CONFIG);
        open("u1", "p1");
        assertTrue(Screens.waitFor(() -> spinner.getSelectedItemPosition() == 1));
        // Screens.text puts one shown text per line, so the server name is directly followed by
        // the IP line.
        assertTrue(Screens.text(activity.getWindow()).contains("Toronto\nYour IP: 10.1.2.3\n"));
        connect.performClick();
        assertTrue(Screens.waitFor(() -> shown(R.id.btConnect).equals("Disconnect")));
        assertEquals("Connected", shown(R.id.tvConnected));
        // No protocol is stored and Toronto offers no tcp, so the request must carry udp.
        assertEquals("udp Toronto", serverRequest());
        assertTrue(UiHelper.getLogBuffer().toString().contains("Connected to yyz.vpn.example:1194"));
        assertTrue(Screens.waitFor(() -> shown(R.id.tvConnectedTime).equals("0h:00:01")));

        // The payload is two sizes joined by '-'. The checks expect the first as the download
        // value and the second as the upload value.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("stat_data_intent").putExtra("upDownData", "5 kB-7 kB"));
        Screens.waitFor(() -> shown(R.id.tvUpValue).equals("7 kB"));
        assertEquals("5 kB", shown(R.id.tvDownValue));

        // Picking another server while connected must be refused with a message, and the selection
        // must stay at position 1.
        spinner.setSelection(0);
        assertTrue(Screens.waitFor(() -> Screens.text(activity.getWindow()).contains("Disconnect VPN to select another service.")));
        assertEquals(1, spinner.getSelectedItemPosition());

        // A second click disconnects, and the timer and counters must reset; the upload reads "0
        // kb" in lower case.
        connect.performClick();
        assertTrue(Screens.waitFor(() -> shown(R.id.btConnect).equals("Connect")));
        assertEquals("Not Connected", shown(R.id.tvConnected));
        assertEquals("0h:00:00", shown(R.id.tvConnectedTime));
        assertEquals("0 kb", shown(R.id.tvUpValue));
    }

    @Test
    public void cancelStopsTheTunnelBeforeItConnects() {
        open("u1", "p1");
        // A LEVEL_START broadcast alone moves the screen into the connecting state, with the
        // button reading Cancel.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("level_intent").putExtra("level", "LEVEL_START"));
        assertTrue(Screens.waitFor(() -> shown(R.id.btConnect).equals("Cancel")));
        assertEquals("Connecting…", shown(R.id.tvConnected));
        connect.performClick();
        assertTrue(Screens.waitFor(() -> shown(R.id.btConnect).equals("Connect")));
        // Cancelling must store the NOTCONNECTED level, not only reset the button.
        assertEquals("LEVEL_NOTCONNECTED", prefs().getString(string(R.string.pref_level), ""));
    }

    @Test
    public void leavingTheScreenKeepsTheTunnel() throws Exception {
        open("u1", "p1");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("level_intent").putExtra("level", "LEVEL_START"));
        assertTrue(Screens.waitFor(() -> shown(R.id.btConnect).equals("Cancel")));
        controller.pause();
        // The CONNECTED level arrives while the activity is paused, yet after resume the button
        // must read Disconnect.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("level_intent").putExtra("level", "LEVEL_CONNECTED"));
        // The condition is already true, so this runs the main looper for a single 20 ms step and
        // delivers the queued broadcast.
        Screens.waitFor(() -> true);
        controller.resume();
        assertTrue(Screens.waitFor(() -> shown(R.id.btConnect).equals("Disconnect")));

        // A session that has not yet connected when the activity is recreated goes on to connect.
        de.blinkt.openvpn.OpenVpnApi.startVpn(activity, "remote yyz.vpn.example 1194", "u1", "p1");
        // recreate() returns a new activity instance, so the field is reassigned before its views
        // are read.
        activity = controller.recreate().get();
        assertTrue(Screens.waitFor(() -> shown(R.id.btConnect).equals("Disconnect")));
    }

    @Test
    public void repliesWithoutDataOrAfterLeavingAreIgnored() {
        open("u1", "p1");
        // Replaced after open(), so the requests that follow the broadcast get a failed reply with
        // no data.
        reply("getIP", "{\"success\":false,\"message\":\"No address.\"}");
        int sent = server.getRequestCount();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("level_intent").putExtra("level", "LEVEL_NOTCONNECTED"));
        assertTrue(Screens.waitFor(() -> server.getRequestCount() > sent));
        // The test asserts nothing about the failed reply. Half a second of looper time lets it be
        // handled, and the test passes if that throws nothing.
        long end = System.currentTimeMillis() + 500;
        Screens.waitFor(() -> System.currentTimeMillis() > end);

        // The half-second body delay keeps the getServers reply in flight while the second
        // activity is torn down.
        replies.put("getServers", new MockResponse().setBody(String.format(SERVERS, server.url("/flag.png"))).setBodyDelay(500, TimeUnit.MILLISECONDS));
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // At least three requests since the snapshot means the new activity's startup requests
        // have reached the server before it is destroyed.
        assertTrue(Screens.waitFor(() -> server.getRequestCount() >= sent + 3));
        left.pause().stop().destroy();
        // A further second lets the delayed reply arrive after destruction; any exception it
        // causes fails the test.
        long later = System.currentTimeMillis() + 1000;
        Screens.waitFor(() -> System.currentTimeMillis() > later);
    }

    @Test
    public void emptyPlanCredentialsFailAuthentication() {
        reply("getServer", CONFIG);
        // Empty strings are stored as the plan's username and password.
        open("", "");
        connect.performClick();
        assertTrue(Screens.waitFor(() -> UiHelper.getLogBuffer().toString().contains("Authentication failed")));
        // One extra looper step lets the UI settle after the failure reaches the log.
        Screens.waitFor(() -> true);
        assertEquals("LEVEL_NOTCONNECTED", prefs().getString(string(R.string.pref_level), ""));
        assertEquals("Connect", shown(R.id.btConnect));
        assertEquals("Not Connected", shown(R.id.tvConnected));
    }

    @Test
    public void protocolFollowsTheSettingAndTheServer() throws Exception {
        reply("getServer", "{\"success\":false,\"message\":\"Not now.\"}");
        open("u1", "p1");
        // Triples of stored protocol, spinner position and expected request. For example, ("tcp",
        // "1") expects "udp Toronto" because Toronto lacks tcp, and ("udp", "2") expects "tcp
        // Lima". The unknown "ftp" expects no getServer request within a second. getServer always
        // fails, so no case receives a config.
        String[] cases = {"tcp", "0", "tcp Frankfurt", "tcp", "1", "udp Toronto", "udp", "0", "udp Frankfurt", "udp", "2", "tcp Lima", "ftp", "0", ""};
        for (int i = 0; i < cases.length; i += 3) {
            prefs().putString(string(R.string.pref_selected_protocol), cases[i]);
            spinner.setSelection(Integer.parseInt(cases[i + 1]));
            Screens.waitFor(() -> true);
            connect.performClick();
            // The message, e.g. "tcp 1", names the failing case.
            assertEquals(cases[i] + " " + cases[i + 1], cases[i + 2], serverRequest());
            Screens.waitFor(() -> true);
        }
    }
}
