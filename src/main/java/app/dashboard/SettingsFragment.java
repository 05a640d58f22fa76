/*
 * Shows the stored connection protocol and lets the user switch it between "tcp" and "udp" through
 * a dialog. The preference is the single source: the text shows it on creation, and the dialog
 * reads it to preselect a radio button. Each check writes the new value back and updates the text
 * at once. A missing preference is treated as "tcp" everywhere it is read.
 */
package app.dashboard;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorsavex.R;
import com.lorsavex.view.activities.MainActivity;

import app.util.PrefsHelper;

public class SettingsFragment extends Fragment {

    /**
     * Kept as a field so the dialog's radio listeners can update the shown value after a change.
     */
    private TextView protocolValue;

    private void setupViews(View rootView){
        setupToolbar();
        protocolValue=rootView.findViewById(R.id.tvProtocolValue);
        protocolValue.setText(PrefsHelper.getInstance(getActivity()).getString(getString(R.string.pref_selected_protocol),"tcp"));
        protocolValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProtocolDialog();
            }
        });
    }
    private void showProtocolDialog() {
        if (getActivity() == null) return;

        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_protocol);
        // Wraps the window to the dialog's content. The transparent background lets the layout's
        // own shape show instead of the default frame.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().gravity= Gravity.CENTER_VERTICAL;

        RadioButton tcpRadioButton=dialog.findViewById(R.id.rbTcp);
        RadioButton udpRadioButton=dialog.findViewById(R.id.rbUdp);
        // The listeners are attached before the preselection below, so that setChecked call fires
        // one of them and rewrites the value already stored.
        tcpRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The listener also runs with isChecked false when this button is unchecked.
                // Ignoring that case means only the newly checked button writes the preference.
                if(isChecked){
                    PrefsHelper.getInstance(getActivity()).putString(getString(R.string.pref_selected_protocol),"tcp");
                    protocolValue.setText("tcp");
                }
            }
        });
        udpRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    PrefsHelper.getInstance(getActivity()).putString(getString(R.string.pref_selected_protocol),"udp");
                    protocolValue.setText("udp");
                }
            }
        });
        // The compare ignores case, so "UDP" also selects udp. Any other stored value, and the
        // "tcp" default, checks the tcp button.
        if(PrefsHelper.getInstance(getActivity()).getString(getString(R.string.pref_selected_protocol),"tcp").equalsIgnoreCase("udp")){
            udpRadioButton.setChecked(true);
        }else{
            tcpRadioButton.setChecked(true);
        }
        dialog.show();
    }

    private void setupToolbar() {
        // These are static toolbar and drawer fields on MainActivity, changed for whichever screen
        // is shown there.
        MainActivity.toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        ((MainActivity) getActivity()).setupToolbar("Settings");
        ((MainActivity) getActivity()).setDrawerEnabled(false);
        MainActivity.drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Back from the toolbar delegates to the activity's normal back handling.
               getActivity().onBackPressed();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_setting, viewGroup, false);
        setupViews(rootView);
        return rootView;
    }
}
