/*
 * Lets the user pick one of their plans from a server list and confirm it as the plan in use.
 * onCreate builds the list and its adapter, which share one List, and attaches the selection rule.
 * onCreateView calls setupViews, which sends the plans request. onResponse turns the server's JSON
 * array into Plan objects and shows the confirm button. Confirming sends a details request for the
 * selected plan. Its response stores id, name, username and password in preferences and replaces
 * this screen with DashboardFragment. The stored plan id also decides what the toolbar's back
 * button does.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavex.R;
import com.lorsavex.view.activities.LoginActivity;
import com.lorsavex.view.activities.MainActivity;

import app.model.Plan;
import app.login.ApiRequest;
import app.login.ResponseListener;
import app.ui.adapter.PlanAdapter;
import app.util.PrefsHelper;
import app.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesFragment extends Fragment implements ResponseListener,View.OnClickListener {

    private final String tag = ServicesFragment.class.getName();
    private PlanAdapter plansAdapter;
    /**
     * This is the same instance the adapter was given in onCreate. Changes become visible only
     * after notifyDataSetChanged, so the field must not be reassigned.
     */
    private List<Plan> plans;
    private Button confirmButton;
    private RecyclerView planList;
    /**
     * Reset at the start of each confirm click and set true only if a selected plan is found.
     */
    private boolean planSelected=false;

    private void setupViews(View view) {
        setupToolbar();
        confirmButton = view.findViewById(R.id.btConfirmPlan);
        confirmButton.setOnClickListener(this);
        planList = view.findViewById(R.id.recyclerYourPlans);
        planList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // plansAdapter already exists here because onCreate runs before onCreateView.
        planList.setAdapter(plansAdapter);
        loadPlans();
    }

    private void loadPlan(String planId) {
        // The auth token comes from preferences and defaults to an empty string when none is
        // stored. planId is concatenated straight into the query string.
        new ApiRequest(getActivity(), PrefsHelper.getInstance(getActivity()).getString(getString(R.string.pref_token), ""), "mobile_api.php?action=getPlan&id="+planId, 2, 1, this).execute(true);
    }

    private void loadPlans() {
        new ApiRequest(getActivity(),PrefsHelper.getInstance(getActivity()).getString(getString(R.string.pref_token), ""), "mobile_api.php?action=getPlans", 1, 1, this).execute(true);
    }

    private void setupToolbar() {
        MainActivity.toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        if (getActivity() == null)
            return;

        ((MainActivity) getActivity()).setupToolbar("Choose your service");
        ((MainActivity) getActivity()).setDrawerEnabled(false);

        MainActivity.drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) return;
                // The plan id is stored only by a successful details response. While it is empty,
                // back offers logout or quit instead of returning to a previous screen.
                if(PrefsHelper.getInstance(getActivity()).getString(getString(R.string.pref_selectedPlanId),"").isEmpty()) {
                    showLogoutDialog();
                }else {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    private void showLogoutDialog() {

        if (getActivity() == null) return;

        AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(getActivity());
        alert_dialog_builder.setTitle("Logout");
        alert_dialog_builder.setMessage("Do you want to logout or Quit?");
        alert_dialog_builder.setNegativeButton("Quit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        alert_dialog_builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logging out clears the token and resets the level before LoginActivity starts.
                // The host activity is then finished so back cannot return here.
                PrefsHelper.getInstance(getActivity()).putString(getString(R.string.pref_token), "");
                PrefsHelper.getInstance(getActivity()).putString(getString(R.string.pref_level), "LEVEL_NOTCONNECTED");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        });
        alert_dialog_builder.show();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_my_services, viewGroup, false);
        setupViews(rootView);
        return rootView;
    }

    // Request code 1: list of plans, request code 2: details of the chosen plan
    @Override
    public void onResponse(int requestId, String responseStr) {


        // Request 1 rebuilds the plan list. Request 2, handled further down, commits the confirmed
        // plan.
        if (requestId == 1) {
            Log.d(tag,"userPlanRes//"+responseStr);
            try {
                JSONObject jsonResponse = new JSONObject(responseStr);
                // Both branches need a "success" key. A response without one is parsed but changes
                // nothing and shows nothing.
                if (jsonResponse.has("success") && jsonResponse.optBoolean("success")) {
                    // Clearing first means a repeated response replaces the list instead of
                    // appending to it. The adapter is notified at once so it never shows removed
                    // rows.
                    plans.clear();
                    plansAdapter.notifyDataSetChanged();
                    Log.d(tag,"boolean//"+jsonResponse.optBoolean("success"));
                    if (jsonResponse.has("data")) {
                        // An empty "data" array leaves the list cleared and the confirm button's
                        // visibility unchanged.
                        if (jsonResponse.optJSONArray("data").length()>0) {
                            JSONArray planArray=jsonResponse.optJSONArray("data");
                            for (int i = 0; i < planArray.length(); i++) {
                                Plan newPlan = new Plan();
                                JSONObject planObj = planArray.optJSONObject(i);
                                newPlan.setSelected(false);
                                newPlan.setId(planObj.optString("id"));
                                newPlan.setPlanName(planObj.optString("name"));
                                newPlan.setExpiryDate(planObj.optString("duedate"));
                                newPlan.setStatus(planObj.optString("status"));
                                newPlan.setPrice(planObj.optString("price"));
                                // optJSONObject returns null when "connections" is missing or is
                                // not an object.
                                JSONObject connectionObj=planObj.optJSONObject("connections");
                                newPlan.setMaxConnections(connectionObj.optString("max"));
                                newPlan.setConnectionsUsed(connectionObj.optString("active"));
                                plans.add(newPlan);
                            }
                            Log.d(tag, "userPlanSize//" + plans.size());

                            // The confirm button is shown only when at least one plan was parsed.
                            if(!plans.isEmpty()) {
                                confirmButton.setVisibility(View.VISIBLE);
                                plansAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else if (jsonResponse.has("success") && !jsonResponse.optBoolean("success")) {
                    // When "message" is absent the notification is shown with an empty string.
                    String err_msg = "";
                    if (jsonResponse.has("message")) {
                        err_msg = jsonResponse.optString("message");
                    }
                    UiHelper.showNotification(getActivity(), err_msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (requestId == 2) {
            Log.d(tag,"planInfoRes");
            try {
                JSONObject jsonResponse = new JSONObject(responseStr);
                if (jsonResponse.has("success") && jsonResponse.optBoolean("success")) {
                    JSONObject dataObj=jsonResponse.optJSONObject("data");
                    // From this point the toolbar back button calls onBackPressed instead of
                    // opening the logout dialog.
                    PrefsHelper.getInstance(getActivity()).putString(getString(R.string.pref_selectedPlanId),dataObj.optString("id"));
                    PrefsHelper.getInstance(getActivity()).putString(getString(R.string.pref_selectedPlanName),dataObj.optString("name"));
                    PrefsHelper.getInstance(getActivity()).putString(getString(R.string.pref_selectedPlanUsername),dataObj.optString("username"));
                    PrefsHelper.getInstance(getActivity()).putString(getString(R.string.pref_selectedPlanPassword),dataObj.optString("password"));

                    UiHelper.showFragment(getActivity(),new DashboardFragment());

                } else if (jsonResponse.has("success") && !jsonResponse.optBoolean("success")) {
                    String err_msg = "";
                    if (jsonResponse.has("message")) {
                        err_msg = jsonResponse.optString("message");
                    }
                    UiHelper.showNotification(getActivity(), err_msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so the list and adapter outlive the view being
        // rebuilt.
        plans = new ArrayList<>();
        plansAdapter = new PlanAdapter(plans);

        plansAdapter.setOnPlanSelectedListener(new PlanAdapter.OnPlanSelectedListener() {
            @Override
            public void onPlanSelected(int position) {
                // Tapping an active plan selects it, stores its name, and clears every other plan.
                // A selected plan stays selected when tapped again. Tapping an inactive plan
                // changes nothing: the others are cleared only when the tapped plan is active.
                // Example: with [A Active selected, B Expired], tapping position 1 leaves A alone
                // at i=0 and shows the snackbar at i=1. It then returns without notifying the
                // adapter.
                for (int i = 0; i < plans.size(); i++) {
                    Plan planDetail = plans.get(i);
                    if (position == i) {
                        if (!planDetail.isSelected() && plans.get(i).getStatus().equalsIgnoreCase("Active")) {
                            plans.get(i).setSelected(true);
                            PrefsHelper.getInstance(getActivity()).putString(getString(R.string.pref_selectedPlanName),plans.get(i).getPlanName());
                        } else {
                            if(!plans.get(i).getStatus().equalsIgnoreCase("Active")){
                                UiHelper.showSnackbar(getActivity(), "Please renew your plan first.");
                                return;
                            }
                        }
                    } else if (plans.get(position).getStatus().equalsIgnoreCase("Active")) {
                        planDetail.setSelected(false);
                    }
                }
                plansAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btConfirmPlan:
                planSelected=false;
                // Only the first selected plan is sent. The selection rule keeps at most one
                // selected, and break stops after it.
                for (int i=0;i<plans.size();i++){
                    if(plans.get(i).isSelected()){
                        loadPlan(plans.get(i).getId());
                        planSelected=true;
                        break;
                    }
                }
                // No selected plan, including an empty list, shows a prompt and sends no request.
                if (!planSelected) UiHelper.showSnackbar(getActivity(), "Please select plan.");
                break;
        }
    }
}
