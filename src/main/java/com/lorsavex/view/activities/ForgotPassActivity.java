/*
 * Shows a screen with a back-arrow toolbar titled Forgot Password and a WebView that loads the
 * account recovery page. Tapping the home arrow acts like pressing back.
 */
package com.lorsavex.view.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorsavex.R;

public class ForgotPassActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private WebView webView;

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_white));
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar ab=getSupportActionBar();
        if(ab!=null)
        {
            ab.setTitle("Forgot Password");
            ab.setDisplayHomeAsUpEnabled(true);

        }

        webView = findViewById(R.id.forgotPassWebview);
        webView.loadUrl("https://manage.provider.example/recover");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or its findViewById calls find nothing.
        setContentView(R.layout.activity_forgot_pass);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item runs the back action and still falls through to the superclass, whose
        // return value is the one used.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
