/*
 * Routes each launch: a non-empty stored token opens the main screen, and otherwise the login
 * screen opens. The splash activity finishes at once, so pressing back never returns to it.
 */
package com.lorsavex.view.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsavex.R;

import app.util.PrefsHelper;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
        // A token that was never stored reads as the empty default.
        final String token = PrefsHelper.getInstance(SplashActivity.this).getString(getString(R.string.pref_token), "");
        if (!token.isEmpty())
            intent = new Intent(SplashActivity.this, MainActivity.class);
        else
            intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();

    }
}
