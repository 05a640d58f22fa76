/*
 * Handles sign-in. It checks the email and password fields locally and sends them through
 * ApiRequest. On a success reply it stores the returned token and opens the main screen. The
 * activity is its own ResponseListener and acts only on request id 1. A tappable span at the end
 * of the prompt text opens the recovery screen.
 */
package com.lorsavex.view.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsavex.R;

import app.login.ApiRequest;
import app.login.ResponseListener;
import app.util.PrefsHelper;
import app.util.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements ResponseListener {

    private TextView forgotPasswordText;
    private Button loginButton;
    private EditText emailInput,passwordInput;



    private void initViews() {
        emailInput = findViewById(R.id.etEmailLogin);
        passwordInput = findViewById(R.id.etPasswordLogin);
        forgotPasswordText = findViewById(R.id.tvForgotPassword);
        loginButton = findViewById(R.id.bt_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        setupForgotPasswordLink();
    }

    private void setupForgotPasswordLink() {
        String forgotPass = getString(R.string.forgotPasswordSignIn);
        SpannableString ss = new SpannableString(forgotPass);
        // The span opens the recovery screen and draws its text in purple with no underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this,ForgotPassActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.colorPurple));
            }
        };
        // the last 11 characters of the text form the link
        ss.setSpan(clickableSpan, forgotPass.length() - 11, forgotPass.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgotPasswordText.setText(ss);
        forgotPasswordText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void attemptLogin() {
        // Both fields are trimmed, so a password of only spaces counts as empty, and surrounding
        // spaces are never sent.
        String emailAddress = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String message = "";
        // Checks run in order and only the first failure is shown. For example, an empty email
        // reports Email required even when the password is also empty.
        if (emailAddress.isEmpty()) {
            message = "Email required";
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
            message = "Enter a valid Email Address";
        } else if (password.isEmpty()) {
            message = "Password Required";
        } else {
            new ApiRequest(this, "", "mobile_api.php?action=login&email=" + Uri.encode(emailAddress) + "&password=" + Uri.encode(password), 1, 1, LoginActivity.this).execute(true);
            // Returning here skips the snackbar, which only shows validation messages.
            return ;
        }
        UiHelper.showSnackbar(this, message);
    }

    @Override
    public void onResponse(int requestId, String response) {
        if (requestId == 1) {
            try {
                JSONObject json = new JSONObject(response);
                // A missing success key counts as failure. In that case a message is shown only if
                // the reply carries one.
                if (json.has("success") && json.optBoolean("success")) {
                    JSONObject data = json.optJSONObject("data");
                    // The token from data is stored under the pref_token key, which the splash
                    // screen reads to decide whether to skip login.
                    PrefsHelper.getInstance(LoginActivity.this).putString(getString(R.string.pref_token), data.optString("token"));
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing removes the login screen, so pressing back on the main screen does
                    // not return here.
                    finish();
                } else if (json.has("message")) {
                    UiHelper.showNotification(this,json.optString("message"));
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON is only printed, and the user sees nothing.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }
}
