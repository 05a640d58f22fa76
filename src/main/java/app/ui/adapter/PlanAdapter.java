/*
 * Shows the user's plans in a RecyclerView, one row per Plan. Each bind fills in the name, price
 * and connection count and turns the expiry date into a day count. It also sets the renew label,
 * the visibility of the connection count and the selected icon from the status and the stored
 * selected-plan name. A click reports the row's adapter position to the listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.model.Plan;
import app.util.PrefsHelper;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {
    private List<Plan> plans;
    /**
     * Captured in onCreateViewHolder and read by onBindViewHolder and bindExpiry. This relies on
     * RecyclerView creating a holder before binding it.
     */
    private Context context;
    private OnPlanSelectedListener listener;


    public PlanAdapter(List<Plan> plans) {
        this.plans = plans;
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_your_plans, parent, false);

        return new PlanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlanViewHolder planViewHolder, int position) {
        Plan plan = plans.get(position);
        planViewHolder.planNameView.setText(plan.getPlanName());
        planViewHolder.bindExpiry(plan.getExpiryDate(), planViewHolder.expiryView);
        // First pass at the renew label: it is shown only for status "Expire", ignoring case.
        planViewHolder.renewView.setVisibility(plan.getStatus().equalsIgnoreCase("Expire") ? View.VISIBLE : View.GONE);
        planViewHolder.priceView.setText(plan.getPrice() + "/" + "Monthly");
        planViewHolder.connectionsView.setText(String.format("Connections: %s/%s", plan.getConnectionsUsed(), plan.getMaxConnections()));
        // A name match with the stored preference marks the plan selected. A mismatch leaves the
        // existing flag as it is.
        if (PrefsHelper.getInstance(context).getString(context.getString(R.string.pref_selectedPlanName), "").equalsIgnoreCase(plan.getPlanName()))
            plan.setSelected(true);

        // Reset on every bind because holders are reused; a holder last bound to an inactive plan
        // would otherwise keep the count hidden.
        planViewHolder.connectionsView.setVisibility(View.VISIBLE);
        // Overrides the earlier choice: any status other than Active, such as "Pending", shows
        // renew and hides the connection count. An active plan keeps renew hidden from the
        // "Expire" check.
        if (!plan.getStatus().equalsIgnoreCase("Active")) {
            planViewHolder.renewView.setVisibility(View.VISIBLE);
            planViewHolder.connectionsView.setVisibility(View.GONE);
        }

        planViewHolder.selectedIconView.setVisibility(plan.isSelected() ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    public void setOnPlanSelectedListener(OnPlanSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPlanSelectedListener {
        void onPlanSelected(int adapterPosition);
    }

    /**
     * Non-static so the click handler and bindExpiry can reach the adapter's listener and context.
     */
    class PlanViewHolder extends RecyclerView.ViewHolder {
        private TextView planNameView, connectionsView, priceView, expiryView, renewView;
        private ImageView selectedIconView;


        public PlanViewHolder(View itemView) {
            super(itemView);

            planNameView = itemView.findViewById(R.id.tvPlanName);
            connectionsView = itemView.findViewById(R.id.tvConnections);
            priceView = itemView.findViewById(R.id.tvPlanPrice);
            expiryView = itemView.findViewById(R.id.tvExpirePeriod);
            renewView = itemView.findViewById(R.id.tvRenew);
            selectedIconView = itemView.findViewById(R.id.ivSelectedPlan);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener must be set through setOnPlanSelectedListener before the first
                    // click.
                    listener.onPlanSelected(getAdapterPosition());
                }
            });
        }

        public void bindExpiry(String expiredPeriod, TextView expiryView) {
            // Parses to midnight at the start of that day, in the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            try {
                Date date = format.parse(expiredPeriod);

                // Day counts are truncated: an expiry 2.5 days ahead shows "Expires in 2 days". A
                // plan expiring today is already past its midnight, so it shows "Expires 0 days
                // ago" in red.
                if (date.after(new Date(System.currentTimeMillis()))) {
                    long diff = date.getTime() - new Date(System.currentTimeMillis()).getTime();
                    expiryView.setText("Expires in " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + " days");
                    expiryView.setTextColor(context.getResources().getColor(R.color.colorWhite));
                } else {
                    long diff = new Date(System.currentTimeMillis()).getTime() - date.getTime();
                    expiryView.setText("Expires " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + " days ago");
                    expiryView.setTextColor(Color.RED);
                }

            } catch (ParseException e) {
                // On an unparseable date the view keeps its previous text and color, which on a
                // reused holder come from another plan.
                e.printStackTrace();
            }

        }
    }
}
