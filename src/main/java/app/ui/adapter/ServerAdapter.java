/*
 * Supplies the rows of a spinner-style list of VPN servers. The closed view and the dropdown rows
 * inflate the same layout anew on every call and load the country flag through Picasso. The closed
 * view adds the stored IP address, while dropdown rows get a dark background and hide the IP line.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorsavex.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import app.model.VpnServer;
import app.util.PrefsHelper;

public class ServerAdapter extends BaseAdapter {
    private List<VpnServer> servers;

    public ServerAdapter(List<VpnServer> servers) {

        this.servers = servers;
    }

    @Override
    public int getCount() {
        return servers.size();

    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so getSelectedItem on the widget also gives null.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row gets the id 0, so ids cannot tell rows apart.
        return 0;

    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The recycled view argument is ignored, and a new row is inflated each time.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_servers, viewGroup, false);

        ImageView ivCountry = v.findViewById(R.id.ivCountry);
        TextView tvServerName = v.findViewById(R.id.tvServerName);
        TextView tvIpAddress = v.findViewById(R.id.tvIpAddress);

        VpnServer server = servers.get(position);
        Picasso.get().load(server.getFlagUrl()).into(ivCountry);
        tvServerName.setText(server.getName());
        // Reads the address from preferences on each call. With nothing stored, the row reads
        // "Your IP: ".
        String ipAddress = PrefsHelper.getInstance(viewGroup.getContext()).getString(viewGroup.getContext().getString(R.string.pref_ip_address), "");

        tvIpAddress.setText("Your IP: " + ipAddress);

        return v;
    }

    @Override
    public View getDropDownView(final int position, View view, ViewGroup viewGroup) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_servers, viewGroup, false);

        ConstraintLayout cl_main_spin = v.findViewById(R.id.cl_main_spin);

        cl_main_spin.setBackgroundColor(viewGroup.getContext().getResources().getColor(R.color.colorPrimaryDark));

        ImageView ivCountry = v.findViewById(R.id.ivCountry);
        TextView tvServerName = v.findViewById(R.id.tvServerName);
        TextView tvIpAddress = v.findViewById(R.id.tvIpAddress);
        VpnServer server = servers.get(position);

        Picasso.get().load(server.getFlagUrl()).into(ivCountry);
        tvServerName.setText(server.getName());
        // INVISIBLE rather than GONE keeps the space this line takes in the layout.
        tvIpAddress.setVisibility(View.INVISIBLE);

        return v;
    }
}
