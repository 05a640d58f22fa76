/*
 * Tests the plan list in MainActivity. openWithPlans() serves two plans, an active Basic and a
 * Family that expired in 2020, and waits until both rows are bound. Tests select a plan and
 * confirm it, try the expired plan and an empty choice, check a failed list's message, and use the
 * logout-or-quit dialog on the toolbar's navigation button. Requests are read from the server in
 * arrival order.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavex.AppTest;
import com.lorsavex.R;
import com.lorsavex.Screens;
import com.lorsavex.view.activities.LoginActivity;
import com.lorsavex.view.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ServicesFragmentTest extends AppTest {
    /**
     * Basic's distant due date keeps it active. Family's "Expire" status and past date make it the
     * expired row at position 1. The connection counts give "Connections: 1/3".
     */
    static final String PLANS = "{\"success\":true,\"data\":["
            + "{\"id\":\"11\",\"name\":\"Basic\",\"duedate\":\"2999-01-01\",\"status\":\"Active\",\"price\":\"4.99\",\"connections\":{\"max\":\"3\",\"active\":\"1\"}},"
            + "{\"id\":\"12\",\"name\":\"Family\",\"duedate\":\"2020-01-01\",\"status\":\"Expire\",\"price\":\"9.99\",\"connections\":{\"max\":\"6\",\"active\":\"0\"}}]}";

    private MainActivity activity;
    private RecyclerView list;

    private void openWithPlans() {
        reply("getPlans", PLANS);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerYourPlans);
        assertTrue(Screens.waitFor(() -> list.getChildCount() == 2));
    }

    private View row(int position) {
        // The child index equals the adapter position here, because both rows are laid out from
        // the top without scrolling.
        return list.getChildAt(position);
    }

    @Test
    public void choosingAnActivePlanAndConfirmingOpensDashboard() throws Exception {
        reply("getPlan", "{\"success\":true,\"data\":{\"id\":\"11\",\"name\":\"Basic\",\"username\":\"u1\",\"password\":\"p1\"}}");
        openWithPlans();
        // "Expires in " is followed by a day count that changes with the current date, so only the
        // prefix is checked.
        assertTrue(Screens.text(activity.getWindow()).contains("Basic\n4.99/Monthly\nConnections: 1/3\nExpires in "));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btConfirmPlan).getVisibility());
        row(0).performClick();
        Screens.waitFor(() -> row(0).findViewById(R.id.ivSelectedPlan).isShown());
        // A click on the row alone stores the plan's name, before anything is confirmed.
        assertEquals("Basic", prefs().getString(string(R.string.pref_selectedPlanName), ""));
        assertFalse(row(1).findViewById(R.id.ivSelectedPlan).isShown());
        activity.findViewById(R.id.btConfirmPlan).performClick();
        assertTrue(Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof DashboardFragment));
        // The first request is the startup getPlans. The second must be getPlan for the chosen id
        // 11.
        server.takeRequest();
        assertEquals("/mobile_api.php?action=getPlan&id=11", server.takeRequest().getPath());
        // Confirming stores the id and the credentials from the getPlan reply.
        assertEquals("11", prefs().getString(string(R.string.pref_selectedPlanId), ""));
        assertEquals("u1", prefs().getString(string(R.string.pref_selectedPlanUsername), ""));
        assertEquals("p1", prefs().getString(string(R.string.pref_selectedPlanPassword), ""));
    }

    @Test
    public void expiredPlanAndEmptyChoiceAreRefused() {
        openWithPlans();
        TextView expiry = row(1).findViewById(R.id.tvExpirePeriod);
        assertTrue(expiry.getText().toString().matches("Expires \\d+ days ago"));
        assertEquals(Color.RED, expiry.getCurrentTextColor());
        assertTrue(row(1).findViewById(R.id.tvRenew).isShown());
        assertFalse(row(1).findViewById(R.id.tvConnections).isShown());
        // Binding the expired row's holder to position 0 must make connections visible again, so a
        // reused holder carries no state from the expired plan. Binding it back to 1 restores the
        // row for the click below.
        RecyclerView.ViewHolder recycled = list.getChildViewHolder(row(1));
        list.getAdapter().bindViewHolder(recycled, 0);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.tvConnections).getVisibility());
        list.getAdapter().bindViewHolder(recycled, 1);
        row(1).performClick();
        assertTrue(Screens.waitFor(() -> Screens.text(activity.getWindow()).contains("Please renew your plan first.")));
        activity.findViewById(R.id.btConfirmPlan).performClick();
        assertTrue(Screens.waitFor(() -> Screens.text(activity.getWindow()).contains("Please select plan.")));
        // Only the startup getPlans reached the server, so neither refused action sent a request.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failedListShowsItsMessage() {
        reply("getPlans", "{\"success\":false,\"message\":\"No plans yet.\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The failure message follows the app title, and the confirm button is hidden.
        assertTrue(Screens.waitFor(() -> Screens.text(main.getWindow()).contains("Tunnelway\nNo plans yet.")));
        assertFalse(main.findViewById(R.id.btConfirmPlan).isShown());
    }

    @Test
    public void backWithoutPlanOffersLogoutOrQuit() {
        // A stored token lets the logout branch show that it is cleared.
        prefs().putString(string(R.string.pref_token), "t0k3n");
        openWithPlans();
        navigationButton().performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(dialog.getWindow()).startsWith("Logout\nDo you want to logout or Quit?\n"));
        // The negative button quits, which only finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Screens.waitFor(activity::isFinishing));

        // This builds a fresh activity and reassigns activity, so the logout checks apply to the
        // new instance.
        openWithPlans();
        navigationButton().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.waitFor(activity::isFinishing));
        // The default "x" tells a cleared token ("") apart from a missing one.
        assertEquals("", prefs().getString(string(R.string.pref_token), "x"));
        assertEquals("LEVEL_NOTCONNECTED", prefs().getString(string(R.string.pref_level), ""));
        assertTrue(Screens.next(activity) instanceof LoginActivity);
    }

    private View navigationButton() {
        // MainActivity.toolbar is a static field, so it holds the toolbar of the activity built
        // last. Its navigation icon is the first ImageButton child.
        ViewGroup toolbar = MainActivity.toolbar;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }
}
