/*
 * Holds static UI helpers shared across screens: a full-screen progress dialog, fragment swapping,
 * banner and snackbar messages, and a process-wide log buffer. appendLog fills the buffer, and
 * callers read or clear it through getLogBuffer.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.widget.alert.AlertBanner;
import com.google.android.material.snackbar.Snackbar;
import com.lorsavex.R;

public class UiHelper {
    public static StringBuilder logBuffer = new StringBuilder();

    /**
     * Builds a non-cancelable dialog stretched over the whole window with a transparent
     * background, so only the layout's own content shows; the caller shows and dismisses it.
     */
    public static Dialog createProgressDialog(Context context) {
        Dialog progressDialog = new Dialog(context);
        progressDialog.setContentView(R.layout.layout_progress);
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER_VERTICAL;
        }
        return progressDialog;
    }

    public static StringBuilder getLogBuffer() {
        return logBuffer;
    }

    public static void showFragment(Context context, Fragment fragment) {
        // Expects a FragmentActivity whose layout has mainContainer; adding the change to the back
        // stack lets Back return to the previous fragment.
        FragmentActivity activity = (FragmentActivity) context;
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mainContainer, fragment);
        fragmentTransaction.addToBackStack("tag");
        fragmentTransaction.commit();
    }

    public static void showNotification(Context context, String message) {
        // The context must be an Activity, since the banner is created from one.
        AlertBanner notification = AlertBanner.create((Activity) context);
        notification.setTitle("Tunnelway");
        notification.setText(message);
        notification.setIcon(context.getResources().getDrawable(R.drawable.app_logo));
        notification.setBackgroundColor(context.getResources().getColor(R.color.colorPurple));
        notification.show();

    }


    public static void appendLog(String addData) {
        // Each entry ends in a newline, so the buffer reads as one line per entry.
        logBuffer.append(addData).append("\n");
    }


    public static void showSnackbar(Context context, String message) {

        // The cast requires an Activity; if it has no content view yet, the message is dropped.
        var activity = (Activity) context;
        View rootView = activity.findViewById(android.R.id.content);
        if (rootView == null) {
            return;
        }
        Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
    }
}
