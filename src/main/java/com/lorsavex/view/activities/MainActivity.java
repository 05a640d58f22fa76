/*
 * Hosts the signed-in screens in one container with a navigation drawer. On creation it shows the
 * services list when no plan is stored and the dashboard otherwise. Drawer items then swap
 * fragments through UiHelper, skipping the swap when that screen is already showing. Logout asks
 * for confirmation, clears the stored preferences and restarts at login. setDrawerEnabled switches
 * between an unlocked drawer icon and a locked-closed back arrow, and it needs setupToolbar to
 * have created the toggle first.
 */
package com.lorsavex.view.activities;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.lorsavex.R;

import app.dashboard.DashboardFragment;
import app.dashboard.LogViewFragment;
import app.dashboard.ServicesFragment;
import app.dashboard.SettingsFragment;
import app.util.PrefsHelper;
import app.util.UiHelper;

import de.blinkt.openvpn.core.OpenVPNService;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * These static fields are overwritten by each new MainActivity: the toolbar in initViews and
     * the toggle in setupToolbar.
     */
    public static Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView navMyServices, navSettings, navLogs, navLogout;
    public static ActionBarDrawerToggle drawerToggle;
    private OpenVPNService vpnService;


    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigationView);
        navMyServices = navigationView.findViewById(R.id.tvNavMyServices);
        navSettings = navigationView.findViewById(R.id.tvNavSettings);
        navLogs = navigationView.findViewById(R.id.tvNavLogs);
        navLogout = navigationView.findViewById(R.id.tvNavLogout);
        setupNavListeners();
        // Starts with an empty title. setupToolbar is public, so it can run again with another
        // title, and it builds a new toggle each time.
        setupToolbar("");
    }

    private void setupNavListeners() {
        navMyServices.setOnClickListener(this);
        navSettings.setOnClickListener(this);
        navLogs.setOnClickListener(this);
        navLogout.setOnClickListener(this);
    }

    private void showLogoutDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Are you sure!");
        alertDialog.setTitle("Logout");
        alertDialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PrefsHelper.getInstance(MainActivity.this).clear();
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                // finishAffinity closes this activity and those below it in the task, so pressing
                // back on the login screen cannot return to the signed-in screens.
                finishAffinity();
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void setupToolbar(String title) {
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close) {
        };
        // The built-in indicator is turned off and a custom icon shown instead. Navigation taps
        // therefore go to the click listener set below rather than to the toggle's own handling.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_drawer));
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        drawerToggle.syncState();
    }

    public void setDrawerEnabled(boolean enabled) {
        int lockMode;
        Drawable drawerArrowDrawable;
        if (enabled) {
            lockMode = DrawerLayout.LOCK_MODE_UNLOCKED;
            drawerArrowDrawable = getResources().getDrawable(R.drawable.ic_drawer);
        } else {
            lockMode = DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
            drawerArrowDrawable = getResources().getDrawable(R.drawable.ic_back_white);
        }
        drawerLayout.setDrawerLockMode(lockMode);
        // The indicator stays disabled in both modes, so the navigation icon still runs the
        // listener set in setupToolbar. Only the icon and the lock mode change.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(drawerArrowDrawable);
        drawerToggle.syncState();
    }


    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // Pressing back on the dashboard closes the activity. On any other screen the default back
        // handling applies.
        if (currentFragment instanceof DashboardFragment)
            finish();
        else super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // The drawer closes on every tap, even when the tapped screen is already shown and nothing
        // is swapped.
        drawerLayout.closeDrawers();
        Fragment fragment = null;
        switch (view.getId()) {
            case R.id.tvNavMyServices:
                if (currentFragment instanceof ServicesFragment)
                    return;
                fragment = new ServicesFragment();
                break;
            case R.id.tvNavSettings:
                if (currentFragment instanceof SettingsFragment)
                    return;
                fragment = new SettingsFragment();
                break;
            case R.id.tvNavLogs:
                if (currentFragment instanceof LogViewFragment)
                    return;
                fragment = new LogViewFragment();
                break;
            // Logout only opens the dialog; its ok button does the clearing.
            case R.id.tvNavLogout:
                showLogoutDialog();
                return;
            default:
                // Other ids would leave fragment null, so returning here keeps null away from
                // showFragment.
                return;
        }
        UiHelper.showFragment(MainActivity.this, fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // An empty stored plan id picks the services list; any other value picks the dashboard.
        String planId = PrefsHelper.getInstance(this).getString(getString(R.string.pref_selectedPlanId), "");
        Fragment fragment = null;
        if(planId.isEmpty()) {
            fragment = new ServicesFragment();
        }else {
            fragment = new DashboardFragment();
        }
        UiHelper.showFragment(MainActivity.this,fragment);
        ServiceConnection serviceConnection=new ServiceConnection(){
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                vpnService=((OpenVPNService.LocalBinder)iBinder).getService();
            }
            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        // initViews needs the layout from setContentView, and it creates the drawer toggle that
        // setDrawerEnabled depends on.
        initViews();
    }
}
