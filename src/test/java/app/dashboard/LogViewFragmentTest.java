/*
 * Checks the log screen of MainActivity. Lines appended to UiHelper's log buffer show in the
 * status view when the screen opens and again after a "log_messages" broadcast. Scrolling the
 * InteractiveScrollView to the bottom or back up switches the fragment's private autoScroll flag,
 * which is read through reflection.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorsavex.AppTest;
import com.lorsavex.R;
import com.lorsavex.Screens;
import com.lorsavex.components.InteractiveScrollView;
import com.lorsavex.view.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import app.util.UiHelper;

public class LogViewFragmentTest extends AppTest {

    @Test
    public void showsTheLogAndFollowsItsBroadcasts() throws Exception {
        prefs().putString(string(R.string.pref_selectedPlanId), "11");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Emptied first, so the status text holds only this test's lines.
        UiHelper.getLogBuffer().setLength(0);
        UiHelper.appendLog("first line");
        activity.findViewById(R.id.tvNavLogs).performClick();
        Screens.waitFor(() -> activity.findViewById(R.id.logview_txtstatus) != null);
        TextView status = activity.findViewById(R.id.logview_txtstatus);
        assertEquals("first line\n", status.getText().toString());

        for (int i = 0; i < 200; i++) UiHelper.appendLog("line " + i);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("log_messages"));
        // The broadcast is sent after all 200 appends, and the view must end with the last line.
        assertTrue(Screens.waitFor(() -> status.getText().toString().endsWith("line 199\n")));

        LogViewFragment fragment = (LogViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        Field autoScroll = LogViewFragment.class.getDeclaredField("autoScroll");
        autoScroll.setAccessible(true);
        InteractiveScrollView scroll = activity.findViewById(R.id.logview_scrollView);
        // One looper step gives the status view its laid-out height before scrolling.
        Screens.waitFor(() -> true);
        // Scrolling by the text's height reaches the content's bottom, which sets autoScroll.
        // Scrolling back to 0 is an upward move, which clears it.
        scroll.scrollTo(0, status.getHeight());
        assertTrue((Boolean) autoScroll.get(fragment));
        scroll.scrollTo(0, 0);
        assertFalse((Boolean) autoScroll.get(fragment));
    }
}
