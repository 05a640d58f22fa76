/*
 * Shows the shared log buffer in a scrolling text view and refreshes it whenever a local broadcast
 * with action "log_messages" arrives. The receiver is built in onCreate, registered in onResume
 * and unregistered in onPause, so updates arrive only while the fragment is in the foreground. The
 * handler loop runs over the same resumed window. The scroll view's listeners keep the autoScroll
 * flag in step with the user: scrolling up clears it and reaching the bottom sets it again. The
 * receiver writes to statusText, which exists only after onCreateView has run.
 */
package app.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorsavex.R;
import com.lorsavex.components.InteractiveScrollView;
import com.lorsavex.util.EventFragment;
import com.lorsavex.util.LoggerProvider;
import com.lorsavex.util.LoggingSetup;
import com.lorsavex.view.activities.MainActivity;

import app.util.UiHelper;

public class LogViewFragment extends EventFragment implements CompoundButton.OnCheckedChangeListener {
    private View rootView;
    TextView statusText;
    /**
     * Starts false. It becomes false when the user scrolls up and true when the scroll view
     * reports reaching the bottom.
     */
    private boolean autoScroll;
    Handler handler;
    InteractiveScrollView logScrollView;
    Runnable logRefresher;
    private BroadcastReceiver logReceiver;

    public LogViewFragment() {
        LoggingSetup.init();
        // A Handler built with no arguments binds to the Looper of the thread that runs this
        // constructor, so the fragment must be created on a thread that has one, normally the main
        // thread.
        this.handler = new Handler();
        // Reschedules itself every 1.5 s until removed in onPause
        this.logRefresher = new Runnable() {
            @Override
            public void run() {
                LogViewFragment.this.handler.postDelayed(this, 1500L);
            }
        };
    }

    private void setupViews(View view) {
        this.setupToolbar();
        this.statusText = view.findViewById(R.id.logview_txtstatus);
        this.logScrollView = view.findViewById(R.id.logview_scrollView);
        this.logScrollView.setOnScrolledUpListener(new InteractiveScrollView.OnScrolledUpListener() {
            @Override
            public void onScrolledUp(final int scrollY) {
                LogViewFragment.this.autoScroll = false;
            }
        });
        this.logScrollView.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached(final int scrollY) {
                LogViewFragment.this.autoScroll = true;
            }
        });
        // Fills the text once at creation so the view is not empty until the first broadcast
        // arrives.
        this.statusText.setText(UiHelper.getLogBuffer());
    }

    private void setupToolbar() {
        // A detached fragment has no activity, so the toolbar setup below is skipped.
        if (this.getActivity() == null) {
            return;
        }
        // The toolbar and drawer toggle are static fields on MainActivity, so this changes state
        // shared with every screen hosted there.
        MainActivity.toolbar.setBackgroundColor(this.getResources().getColor(R.color.colorPrimaryDark));
        ((MainActivity)this.getActivity()).setDrawerEnabled(false);
        MainActivity.drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LogViewFragment.this.getActivity() == null) {
                    return;
                }
                LogViewFragment.this.getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. The receiver was created in onCreate, which
        // runs before either of these.
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.logReceiver);
        this.handler.removeCallbacks(this.logRefresher);
    }

    @Override
    public void onResume() {
        // This runs before super.onResume. The filter matches only the "log_messages" action, so
        // other local broadcasts do not refresh the text.
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.logReceiver, new IntentFilter("log_messages"));
        super.onResume();
        // A delay of 0 queues the first run right away. After that the runnable keeps reposting
        // itself until onPause removes it.
        this.handler.postDelayed(this.logRefresher, 0L);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_log_view, viewGroup, false);
        this.setupViews(this.rootView);
        return this.rootView;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.logReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Runs for every delivered intent; statusText comes from onCreateView.
                LogViewFragment.this.statusText.setText(UiHelper.getLogBuffer());
            }
        };
    }

    static {
        // Gets a logger for this class when the class loads and keeps no reference to it.
        LoggerProvider.getLogger(LogViewFragment.class);
    }
}
