/*
 * Checks MainActivity's navigation and logout. The fragment that first fills the main container
 * depends on whether a plan id is stored. Each drawer entry swaps in its own fragment. Confirming
 * logout clears the stored token and leads to the login screen.
 */
package com.lorsavex.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lorsavex.AppTest;
import com.lorsavex.R;
import com.lorsavex.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.dashboard.DashboardFragment;
import app.dashboard.LogViewFragment;
import app.dashboard.ServicesFragment;
import app.dashboard.SettingsFragment;

public class MainActivityTest extends AppTest {

    private static Fragment shown(MainActivity activity) {
        // waitFor is called with a condition that holds at once, before the fragment in the main
        // container is looked up.
        Screens.waitFor(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    @Test
    public void firstScreenIsServicesUntilAPlanIsChosen() {
        assertTrue(shown(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof ServicesFragment);
        // A second activity is built after storing a plan id: without a plan the first screen is
        // ServicesFragment, with one it is DashboardFragment.
        prefs().putString(string(R.string.pref_selectedPlanId), "7");
        assertTrue(shown(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof DashboardFragment);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        // A plan is stored first, so the activity starts on the dashboard and each drawer click
        // must change the fragment.
        prefs().putString(string(R.string.pref_selectedPlanId), "7");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tvNavSettings).performClick();
        assertTrue(shown(activity) instanceof SettingsFragment);
        activity.findViewById(R.id.tvNavLogs).performClick();
        assertTrue(shown(activity) instanceof LogViewFragment);
        activity.findViewById(R.id.tvNavMyServices).performClick();
        assertTrue(shown(activity) instanceof ServicesFragment);
    }

    @Test
    public void logoutClearsPreferencesAndOpensLogin() {
        prefs().putString(string(R.string.pref_token), "t0k3n");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tvNavLogout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The window text begins with the title and the message, each followed by a newline;
        // startsWith leaves whatever comes after them unchecked.
        assertTrue(Screens.text(dialog.getWindow()).startsWith("Logout\nAre you sure!\n"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity finishes once logout is confirmed, and only then are the token and the next
        // screen checked.
        Screens.waitFor(activity::isFinishing);
        assertEquals("", prefs().getString(string(R.string.pref_token), ""));
        assertTrue(Screens.next(activity) instanceof LoginActivity);
    }
}
