/*
 * Builds a banner entirely in code and adds it to the top of an activity's content frame. The
 * constructor lays out a horizontal row: a square icon, then a vertical column of a bold title
 * over a plain line, both in white. The setters fill those views, and show() attaches the row.
 * Because the setters act on views the banner keeps, they work before or after show().
 */
package app.widget.alert;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain banner laid over the top of an activity's content: icon, title and text on a coloured
 * strip. A tap removes it.
 */
public class AlertBanner {
    private final Activity activity;
    private final LinearLayout view;
    private final ImageView iconView;
    private final TextView titleView, textView;

    private AlertBanner(Activity activity) {
        this.activity = activity;
        view = new LinearLayout(activity);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // Sixteen density-independent pixels in device pixels, e.g. 32 px at density 2.0. The same
        // value pads all four sides, sets the gap before the texts and, doubled, sizes the icon.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        iconView = new ImageView(activity);
        // The icon is a square twice the padding, 64 by 64 px at density 2.0, whatever the
        // drawable's own size.
        view.addView(iconView, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Left padding only, so the texts sit one padding away from the icon and nothing is added
        // on their other sides.
        texts.setPadding(padding, 0, 0, 0);
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(null, Typeface.BOLD);
        textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        texts.addView(titleView);
        texts.addView(textView);
        view.addView(texts);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        });
    }

    public static AlertBanner create(Activity activity) {
        return new AlertBanner(activity);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setBackgroundColor(int color) {
        view.setBackgroundColor(color);
    }

    public void show() {
        // The content frame is a FrameLayout, so FrameLayout params with Gravity.TOP pin the
        // banner over the top of the layout, full width and as tall as its texts. show() must not
        // be called while the banner is still shown, because addView throws for a view that
        // already has a parent.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }
}
