/*
 * Opens the settings screen of a started MainActivity and checks the protocol choice. The value
 * reads tcp when none is stored. Clicking it opens a dialog whose radio button matches the current
 * value, and choosing udp stores it and updates the label.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorsavex.AppTest;
import com.lorsavex.R;
import com.lorsavex.Screens;
import com.lorsavex.view.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsFragmentTest extends AppTest {

    @Test
    public void protocolDialogStoresTheChoice() {
        prefs().putString(string(R.string.pref_selectedPlanId), "11");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tvNavSettings).performClick();
        Screens.waitFor(() -> activity.findViewById(R.id.tvProtocolValue) != null);
        TextView value = activity.findViewById(R.id.tvProtocolValue);
        assertEquals("tcp", value.getText().toString());

        value.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.rbTcp)).isChecked());
        // Clicking the radio button alone stores the choice; no confirm button is pressed.
        dialog.findViewById(R.id.rbUdp).performClick();
        assertEquals("udp", prefs().getString(string(R.string.pref_selected_protocol), ""));
        assertEquals("udp", value.getText().toString());

        // Reopening the dialog must check the stored udp, not the tcp default.
        value.performClick();
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rbUdp)).isChecked());
    }
}
