/*
 * Runs the VPN dashboard screen. It loads the current IP and the server list over the API, lets
 * the user pick a server, and on connect requests that server's config (request 3) and hands the
 * text to the VPN library to start the tunnel. Status comes back as local broadcasts, and
 * handleLevel turns each one into a connecting, connected or disconnected look. The level is also
 * persisted in preferences so onResume can redraw the screen. While connected, a Timer counts
 * elapsed time and a Handler keeps re-fetching the IP; showDisconnected cancels both.
 */
package app.dashboard;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.model.VpnServer;
import app.login.ApiRequest;
import app.login.ResponseListener;
import app.ui.adapter.ServerAdapter;
import app.util.PrefsHelper;
import app.util.UiHelper;
import com.lorsavex.R;
import com.lorsavex.util.LogAware;
import com.lorsavex.view.activities.MainActivity;
import com.skyfishjy.library.RippleBackground;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own API response listener, click listener for the connect button, and byte-count
 * listener while between onResume and onPause.
 */
public class DashboardFragment extends Fragment implements ResponseListener, View.OnClickListener, LogAware, VpnStatus.ByteCountListener {
    private static final String TAG = DashboardFragment.class.getSimpleName();
    private ConstraintLayout mainLayout;
    /**
     * Static and reassigned by every bindViews call, so it refers to the most recently bound view
     * across all instances.
     */
    public static RippleBackground rippleBackground;
    private Spinner serverSpinner;
    private Button connectButton;
    private TextView upText, downText, connectedTimeText, connectedText;
    private View bgView;
    private List<VpnServer> servers;
    private ServerAdapter serverAdapter;
    private Timer timer;
    private Handler handler;
    /**
     * Milliseconds between IP refreshes while connected: 30 000 ms, i.e. 30 seconds.
     */
    private int refreshInterval = 30 * 1000;
    /**
     * Holds the runnable most recently posted by scheduleRepeat; onPause and showDisconnected
     * remove it from the handler.
     */
    private Runnable repeatTask;
    /**
     * Set when the service binding connects and null before that, so code that stops the tunnel
     * must check it first.
     */
    private OpenVPNService vpnService = null;
    private BroadcastReceiver statusReceiver;
    /**
     * Matches the status and traffic broadcasts; onResume adds its actions before registering the
     * receiver with it.
     */
    IntentFilter statusFilter = new IntentFilter();
    /**
     * Result of the bind attempt in onPause, used to decide whether to unbind.
     */
    private boolean bound = false;
    /**
     * Spinner position last accepted; the selection listener snaps back to it when a change is
     * refused during a connection.
     */
    private int selectedPosition = 0;

    /**
     * Finds the views and wires the spinner and button; called from onCreateView, after onCreate
     * has built servers and serverAdapter.
     */
    private void bindViews(View v) {
        configureMainActivity();
        mainLayout = v.findViewById(R.id.cl_main);
        rippleBackground = v.findViewById(R.id.rippleBg);
        downText = v.findViewById(R.id.tvDownValue);
        upText = v.findViewById(R.id.tvUpValue);
        connectedText = v.findViewById(R.id.tvConnected);
        connectedTimeText = v.findViewById(R.id.tvConnectedTime);
        bgView = v.findViewById(R.id.bgView);
        bgView.setVisibility(View.GONE);
        serverSpinner = v.findViewById(R.id.spinServers);
        // The adapter is created in onCreate, so onCreate must run before the view is bound.
        serverSpinner.setAdapter(serverAdapter);
        connectButton = v.findViewById(R.id.btConnect);
        // onClick decides what to do by comparing this label, so the button text doubles as the
        // connection state.
        connectButton.setText(getResources().getString(R.string._connect));
        connectButton.setOnClickListener(this);
        // Takes the position shown at bind time as the accepted one, before any user choice.
        selectedPosition = serverSpinner.getSelectedItemPosition();

        serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A label reading disconnect means a tunnel is up, so a new choice is refused and
                // the spinner reset; if the reset fires this listener again, the position matches
                // and the else branch just keeps it.
                if (serverSpinner.getSelectedItemPosition() != selectedPosition && connectButton.getText().toString().trim().equalsIgnoreCase(getString(R.string._disConnect))) {
                    UiHelper.showSnackbar(getActivity(), "Disconnect VPN to select another service.");
                    serverSpinner.setSelection(selectedPosition);
                } else {
                    selectedPosition = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the stored level, so a fresh fragment shows the not-connected look until a level
        // broadcast says otherwise.
        PrefsHelper.getInstance(getActivity()).putString(getString(R.string.pref_level), "LEVEL_NOTCONNECTED");
        servers = new ArrayList<>();
        serverAdapter = new ServerAdapter(servers);
        // Dispatches on the broadcast action: level changes go to handleLevel, traffic updates
        // carry one string, and a disconnect action resets the screen.
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "intent//" + intent.getAction());
                if (intent.getAction() != null && intent.getAction().equals("level_intent")) {
                    handleLevel(intent.getStringExtra("level"));
                } else if (intent.getAction().equals("stat_data_intent")) {
                    if (intent.getStringExtra("upDownData") != null) {
                        var upDownData = intent.getStringExtra("upDownData");
                        // The extra holds the download and upload figures joined by a dash; for
                        // example "1.2 MB-340 kB" sets down to "1.2 MB" and up to "340 kB".
                        String[] data = upDownData.split("-");
                        downText.setText(data[0]);
                        upText.setText(data[1]);
                    }
                } else if (intent.getAction().equalsIgnoreCase("disconnect_vpn_intent")) {
                    showDisconnected();
                }
            }
        };

        // Both requests start before the view exists; their replies arrive in onResponse under ids
        // 1 and 2.
        fetchIp();
        fetchServers();

    }

    /**
     * Persists every level so onResume can restore the screen, then updates the UI; unknown levels
     * are stored but change nothing.
     */
    private void handleLevel(String level) {
        Log.d(TAG, "level//" + level);
        PrefsHelper.getInstance(getActivity()).putString(getString(R.string.pref_level), level);
        switch (level) {
            case "LEVEL_NOTCONNECTED":
            case "LEVEL_AUTH_FAILED":
                showDisconnected();
                break;
            case "LEVEL_CONNECTING_NO_SERVER_REPLY_YET":
                // Returns early if the ripple already runs, so repeated connecting broadcasts
                // neither restart it nor reset the labels.
                if (rippleBackground.isRippleAnimationRunning()) {
                    return;
                }
                startRipple();
                connectButton.setText(getResources().getString(R.string.cancel));
                connectedText.setText(getResources().getString(R.string._connecting));
                break;
            case "LEVEL_CONNECTING_SERVER_REPLIED":
                if (rippleBackground.isRippleAnimationRunning()) {
                    return;
                }
                startRipple();
                connectButton.setText(getResources().getString(R.string.cancel));
                connectedText.setText(getResources().getString(R.string._connecting));

                break;
            case "LEVEL_CONNECTED":
                // Connecting changes the public address, so the IP is fetched now and again 3
                // seconds later; showConnected then schedules the 30-second refresh.
                scheduleRepeat(3000);
                fetchIp();
                showConnected();
                break;
            case "LEVEL_START":
                // Unlike the connecting levels, this one starts the ripple without checking
                // whether it is already running.
                startRipple();
                connectButton.setText(getResources().getString(R.string.cancel));
                connectedText.setText(getResources().getString(R.string._connecting));
                break;
        }
    }

    /**
     * Request 1 is the IP lookup, 2 the server list, 3 the chosen server's config.
     */
    @Override
    public void onResponse(int requestId, String res) {
        if (requestId == 1) {
            Log.d(TAG, "currentIp//" + res);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(res);
                JSONObject jsonIp = jsonObject.optJSONObject("data");
                // The response can arrive after the fragment has detached, when there is no
                // context for preferences.
                // A reply without a data object, such as an error, has no IP to store.
                if (getActivity() == null || jsonIp == null) {
                    return;
                }
                PrefsHelper.getInstance(getActivity()).putString(getString(R.string.pref_ip_address), jsonIp.optString("ip"));
                // Redraws the existing server rows after the new IP is stored; nothing is redrawn
                // while the list is empty.
                if (!servers.isEmpty()) {
                    serverAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestId == 2) {
            JSONObject jsonObject;
            Log.d(TAG, "getServersRes//" + res);

            try {
                jsonObject = new JSONObject(res);
                // The reply can arrive after the fragment has detached, with no context left.
                if (getActivity() == null) {
                    return;
                }
                // A success reply replaces the list, a false success shows the server's message as
                // a banner, and a reply without a success key changes nothing.
                if (jsonObject.has("success") && jsonObject.optBoolean("success")) {
                    // The list is cleared before the protected array is checked, so a success
                    // reply with no servers leaves an empty list and the adapter is not notified.
                    servers.clear();
                    var object = jsonObject.optJSONObject("data");
                    if (object.has("protected") && object.optJSONArray("protected").length() > 0) {
                        var array = object.optJSONArray("protected");
                        // Each array entry becomes one VpnServer; optString and optBoolean fill
                        // missing keys with an empty string or false instead of throwing.
                        for (int i = 0; i < array.length(); i++) {
                            var server = new VpnServer();
                            var serverObject = array.optJSONObject(i);

                            server.setName(serverObject.optString("serverName"));
                            server.setAddress(serverObject.optString("serverHostname"));
                            server.setServerConHostname(serverObject.optString("serverConHostname"));
                            server.setServerConfig(serverObject.optString("serverConfig"));
                            server.setUdpAvailable(serverObject.optBoolean("udpAvailable"));
                            server.setTcpAvailable(serverObject.optBoolean("tcpAvailable"));
                            server.setFlagUrl(serverObject.optString("serverFlag"));
                            server.setServerRegion(serverObject.optString("serverRegion"));
                            server.setServerDistance(serverObject.optString("serverDistance"));
                            server.setServerLatitude(serverObject.optString("serverLatitude"));
                            server.setServerLongitude(serverObject.optString("serverLongitude"));
                            server.setPlaystationBan(serverObject.optString("playstationBan"));
                            server.setServerStatus(serverObject.optString("serverStatus"));
                            server.setTcpPort(serverObject.optString("tcpPort"));
                            server.setUdpPort(serverObject.optString("udpPort"));
                            servers.add(server);
                        }

                        if (!servers.isEmpty()) {
                            serverAdapter.notifyDataSetChanged();
                            // Once the list is filled, the spinner is moved to the server saved by
                            // name on the last connection.
                            selectSavedServer();
                        }
                    }
                } else if (jsonObject.has("success") && !jsonObject.optBoolean("success")) {
                    var errorMessage = jsonObject.optString("message");
                    UiHelper.showNotification(getActivity(), errorMessage);
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        } else if (requestId == 3) {
            Log.d(TAG, "serverConfigRes//" + res);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(res);
                if (getActivity() == null) {
                    return;
                }
                if (jsonObject.has("success") && jsonObject.optBoolean("success")) {
                    JSONObject object = jsonObject.optJSONObject("data");
                    statusFilter.addAction("stat_data_intent");
                    statusFilter.addAction("level_intent");
                    // Saves the chosen server's name so selectSavedServer can restore it after the
                    // next list load or resume.
                    PrefsHelper.getInstance(getActivity()).putString(getString(R.string.pref_selected_server_name), servers.get(serverSpinner.getSelectedItemPosition()).getName());
                    // Empties the shared log buffer so the new session's log starts blank.
                    UiHelper.getLogBuffer().setLength(0);
                    // The config text sits under data.config and is passed on unchanged except for
                    // line endings.
                    applyConfig(object.optString("config"));

                } else if (jsonObject.has("success") && !jsonObject.optBoolean("success")) {
                    var errorMessage = jsonObject.optString("message");
                    UiHelper.showSnackbar(getActivity(), errorMessage);
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Called by VpnStatus while registered, from onResume to onPause. It formats total bytes plus
     * half of each diff (a diffIn of 4096 bytes is shown as 2048) and only logs the line; the
     * on-screen figures come from the traffic broadcast.
     */
    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        String netStatString = String.format(getString(R.string.statusline_bytecount),
                OpenVPNService.humanReadableByteCount(in, false), OpenVPNService.humanReadableByteCount(diffIn / 2, false),
                OpenVPNService.humanReadableByteCount(out, false), OpenVPNService.humanReadableByteCount(diffOut / 2, false));

        Log.d(TAG, "netset//" + netStatString);
    }

    /**
     * Rebuilds the config line by line with each line ended by "\n", so "a\r\nb" becomes "a\nb\n".
     * It then starts the VPN with the saved plan username and password, which are empty strings
     * when none were saved.
     */
    private void applyConfig(String config) {
        Log.d(TAG, "mConfig//" + config);
        String mProfile = "";
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(config.getBytes());
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString;

            while ((receiveString = bufferedReader.readLine()) != null) {
                mProfile += receiveString + "\n";
            }
        } catch (IOException e) {
            // After a read failure the lines read so far stay in mProfile and are still passed to
            // startVpn below.
            Toast.makeText(getActivity(), "An error has occurred, please contact the developer", Toast.LENGTH_LONG).show();
        }
        try {
            OpenVpnApi.startVpn(getActivity(), mProfile, PrefsHelper.getInstance(getActivity()).getString(getString(R.string.pref_selectedPlanUsername), ""), PrefsHelper.getInstance(getActivity()).getString(getString(R.string.pref_selectedPlanPassword), ""));
        } catch (RemoteException e) {
            Toast.makeText(getActivity(), "Default certificate file parsing error", Toast.LENGTH_LONG).show();
        }

    }

    private void showConnected() {
        // The name is read at the spinner's index into servers, which needs a non-empty list.
        if (!servers.isEmpty()) {
            PrefsHelper.getInstance(getActivity()).putString(getString(R.string.pref_selected_server_name), servers.get(serverSpinner.getSelectedItemPosition()).getName());
        }
        // startTimer does nothing while a timer exists, so repeated connected levels keep counting
        // from the first one.
        startTimer();
        connectedTimeText.setTextColor(getResources().getColor(R.color.colorWhite));
        bgView.setVisibility(View.VISIBLE);
        mainLayout.setBackgroundColor(getResources().getColor(R.color.connected_bg_color));
        connectedText.setText(getResources().getString(R.string._connected));
        connectButton.setText(getResources().getString(R.string._disConnect));
        MainActivity.toolbar.setBackgroundColor(getResources().getColor(R.color.connected_bg_color));
        connectButton.setBackground(getResources().getDrawable(R.drawable.outline_white));
        connectButton.setTextColor(getResources().getColor(R.color.colorWhite));
        serverSpinner.setBackgroundColor(getResources().getColor(R.color.connected_bg_color));
        serverAdapter.notifyDataSetChanged();
        rippleBackground.stopRippleAnimation();
        // Starts the periodic IP refresh, which runs until onPause or showDisconnected removes it.
        scheduleRepeat(refreshInterval);
    }

    /**
     * Example traces: preference "tcp" with a TCP-less server requests udp; "udp" with UDP
     * available requests udp; "udp" without UDP, or "tcp" with TCP available, falls through to
     * tcp; any other stored value sends no request.
     */
    private void chooseProtocol() {
        if (servers.isEmpty()) {
            return;
        }

        // A missing preference counts as "tcp".
        var selectedProtocol = PrefsHelper.getInstance(getActivity()).getString(getString(R.string.pref_selected_protocol), "tcp");

        // Use the preferred protocol when the server offers it, otherwise the other one.
        if (selectedProtocol.equalsIgnoreCase("tcp")) {
            if (!servers.get(serverSpinner.getSelectedItemPosition()).isTcpAvailable()) {
                requestServerConfig("udp");

                return;
            }
        } else if (selectedProtocol.equalsIgnoreCase("udp")) {
            if (servers.get(serverSpinner.getSelectedItemPosition()).isUdpAvailable()) {
                requestServerConfig("udp");
                return;
            }
        } else {
            return;
        }
        requestServerConfig("tcp");
    }

    /**
     * Request id 1 routes the reply to the IP branch of onResponse; the token is an empty string
     * if none was saved.
     */
    private void fetchIp() {

        if (getActivity() == null) {
            return;
        }

        var token = PrefsHelper.getInstance(getActivity()).getString(getString(R.string.pref_token), "");
        new ApiRequest(getActivity(), token, "mobile_api.php?action=getIP", 1, 1, this).execute(false);
    }

    /**
     * Request id 2 routes the reply to the server-list branch of onResponse, which rebuilds
     * servers.
     */
    private void fetchServers() {
        if (getActivity() == null) {
            return;
        }
        var token = PrefsHelper.getInstance(getActivity()).getString(getString(R.string.pref_token), "");
        new ApiRequest(getActivity(), token, "mobile_api.php?action=getServers", 2, 1, this).execute(true);
    }


    /**
     * Resets the stored level and, on a resumed screen, stops the tunnel. It then returns every
     * view to the not-connected look, zeroes the traffic text, and stops the ripple, the timer and
     * the IP refresh. It ends with a fresh IP lookup, since disconnecting changes the public
     * address.
     */
    private void showDisconnected() {
        PrefsHelper.getInstance(getActivity()).putString(getString(R.string.pref_level), "LEVEL_NOTCONNECTED");
        // Only a running screen stops the tunnel: the restore in onResume and the teardown in
        // onDestroy reset the look alone and leave a live tunnel running.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            ProfileManager.setConntectedVpnProfileDisconnected(getActivity());
            // The binding may not have connected yet, and the service may have no management
            // interface, so both are checked before stopping.
            if (vpnService != null && vpnService.getManagement() != null) {
                vpnService.getManagement().stopVPN(false);
            }
        }
        mainLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        connectButton.setBackground(getResources().getDrawable(R.drawable.outline_purple));
        connectButton.setTextColor(getResources().getColor(R.color.colorPurple));
        serverSpinner.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        serverAdapter.notifyDataSetChanged();

        upText.setText("0 kb");
        downText.setText("0 kb");
        connectedText.setText(getResources().getString(R.string._notConnected));
        connectedTimeText.setTextColor(getResources().getColor(R.color.colorPurple));
        MainActivity.toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        bgView.setVisibility(View.GONE);
        if (rippleBackground.isRippleAnimationRunning()) {
            rippleBackground.stopRippleAnimation();
        }
        connectButton.setText(getResources().getString(R.string._connect));
        // Clearing the field lets startTimer build a new timer whose count starts again at zero on
        // the next connection.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        connectedTimeText.setText("0h:00:00");
        // Cancels the pending refresh that scheduleRepeat posted.
        if (handler != null && repeatTask != null) {
            handler.removeCallbacks(repeatTask);
        }
        fetchIp();
    }

    /**
     * Matches the saved name case-insensitively and selects the first hit; with no saved name, no
     * servers or no match, the spinner is left alone. selectedPosition is updated too, so the
     * listener treats the restored row as accepted.
     */
    private void selectSavedServer() {
        var selectedServerName = PrefsHelper.getInstance(getActivity()).getString(getString(R.string.pref_selected_server_name), "");
        Log.d(TAG, "selectedServerName//" + selectedServerName);
        if (servers.isEmpty() || selectedServerName.isEmpty()) {
            return;
        }

        for (int i = 0; i < servers.size(); i++) {
            if (servers.get(i).getName().equalsIgnoreCase(selectedServerName)) {
                Log.d(TAG, "ok" + i);
                serverSpinner.setSelection(i, true);
                selectedPosition = i;
                break;
            }
        }
    }


    /**
     * The cast assumes the host is MainActivity; a detached fragment skips the toolbar and drawer
     * setup.
     */
    private void configureMainActivity() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setupToolbar("");
            ((MainActivity) getActivity()).setDrawerEnabled(true);
        }
    }

    /**
     * Posts the animation start to the UI thread from a short-lived background thread, so the call
     * returns before the ripple starts; nothing happens if the fragment has detached by then.
     */
    private void startRipple() {
        new Thread(new Runnable() {
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rippleBackground.startRippleAnimation();
                    }
                });
            }
        }).start();
    }

    /**
     * Ticks once a second from time zero on the Timer's own thread; the counters live in
     * one-element arrays so the anonymous task can change them.
     */
    private void startTimer() {
        if (timer != null) {
            return;
        }
        final int[] seconds = {0};
        final int[] minutes = {0};
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // Values are copied before the increment, so the first tick shows 0h:00:00. After
                // 3725 counted seconds (minutes 62, seconds 5), the text reads 1h:02:05.
                final int shownSeconds = seconds[0], shownMinutes = minutes[0];
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connectedTimeText.setText(String.format("%dh:%02d:%02d", shownMinutes / 60, shownMinutes % 60, shownSeconds));
                    }
                });
                seconds[0]++;
                if (seconds[0] == 60) {
                    seconds[0] = 0;
                    minutes[0]++;
                }
            }
        }, 0, 1000);


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // The stored level becomes not-connected even if a tunnel is still up, so a later onResume
        // shows the disconnected look until a new level broadcast arrives.
        showDisconnected();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Byte counts and the IP refresh stop while hidden, but the status receiver stays
        // registered until onDestroy, so level broadcasts still update the stored level.
        VpnStatus.removeByteCountListener(this);
        if (handler != null && repeatTask != null) {
            handler.removeCallbacks(repeatTask);
        }
        rippleBackground.stopRippleAnimation();
        if (getActivity() == null) {
            return;
        }
        var intent = new Intent(getActivity(), OpenVPNService.class);
        // Binding and then unbinding this same connection releases it, including the binding made
        // in onResume.
        bound = getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (bound) {
            getActivity().unbindService(serviceConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VpnStatus.addByteCountListener(this);
        Log.d(TAG, "resumeLevel//" + PrefsHelper.getInstance(getActivity()).getString(getString(R.string.pref_level), "LEVEL_NOTCONNECTED"));
        // Restores the screen from the persisted level, which the receiver keeps up to date while
        // paused.
        if (PrefsHelper.getInstance(getActivity()).getString(getString(R.string.pref_level), "LEVEL_NOTCONNECTED").equalsIgnoreCase("LEVEL_CONNECTED")) {
            showConnected();

        } else {
            showDisconnected();

        }

        var intent = new Intent(getActivity(),
                OpenVPNService.class);
        // Binding with this action lets onServiceConnected capture the service instance that
        // showDisconnected uses to stop the tunnel.
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        statusFilter.addAction("stat_data_intent");
        statusFilter.addAction("level_intent");
        // Unregistering first keeps repeated resumes from registering the receiver twice; the
        // disconnect action is registered with its own filter.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(statusReceiver, statusFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(statusReceiver, new IntentFilter("disconnect_vpn_intent"));
        // On the first resume the list may still be empty, and then nothing happens here; the
        // reply to request 2 restores the selection instead.
        selectSavedServer();
    }


    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            // The cast holds only for the local binder that OpenVPNService returns within this
            // process.
            OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) service;
            vpnService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "service disconnect//" + name);

        }
    };


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Posts a runnable that fetches the IP and calls scheduleRepeat again, so it repeats every
     * interval milliseconds until removed. Each call replaces repeatTask, so only the newest
     * runnable can be cancelled. The handler is created lazily on the calling thread's looper.
     */
    public void scheduleRepeat(int interval) {
        if (handler == null) {
            handler = new Handler();
        }
        repeatTask = new Runnable() {
            public void run() {
                fetchIp();
                Log.d(TAG, "repeat");
                scheduleRepeat(interval);
            }
        };

        handler.postDelayed(repeatTask, interval);
    }

    @Override
    public void onClick(View v) {

        // The label gives the state: disconnect means connected, so the log is cleared and the
        // tunnel stopped; cancel means connecting, so it just disconnects; connect picks a
        // protocol, which leads to the config request.
        if (v.getId() == R.id.btConnect) {

            if (connectButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string._disConnect))) {
                UiHelper.getLogBuffer().setLength(0);
                showDisconnected();

            } else if (connectButton.getText().toString().trim().equals(getString(R.string.cancel))) {
                showDisconnected();
            } else if (connectButton.getText().toString().equalsIgnoreCase(getString(R.string._connect))) {
                Log.d(TAG, "ok");
                chooseProtocol();
            }
        }

    }

    /**
     * Request id 3 names the protocol and the spinner's current server; the reply goes to
     * onResponse, which starts the tunnel. The server name is put into the query string unencoded.
     */
    public void requestServerConfig(String proto) {
        var token = PrefsHelper.getInstance(getActivity()).getString(getString(R.string.pref_token), "");
        new ApiRequest(getActivity(), token, "mobile_api.php?action=getServer&proto=" + proto + "&name=" + servers.get(serverSpinner.getSelectedItemPosition()).getName(), 3, 1, this).execute(true);
    }
}
