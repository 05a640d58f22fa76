/*
 * Extends ScrollView to report two scroll events to optional listeners: the content's end coming
 * into view, and the position moving up. Each scroll change reports at most one event, and the
 * bottom check goes first.
 */
package com.lorsavex.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listeners when the user scrolls up and when the bottom is reached;
 * both get the new vertical scroll position.
 */
public class InteractiveScrollView extends ScrollView {
    private OnScrolledUpListener scrolledUpListener;
    private OnBottomReachedListener bottomReachedListener;

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrolledUpListener(OnScrolledUpListener listener) {
        this.scrolledUpListener = listener;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        this.bottomReachedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The first child is taken as the scrolled content. A ScrollView holds one child, and with
        // none the bottom check is skipped.
        View content = getChildAt(0);
        // The end is reached when the content's bottom is no lower than the visible bottom edge,
        // height plus offset t. For example, bottom 2000, height 800 and t 1200 gives 2000 <=
        // 2000. An upward move that ends there reports only the bottom.
        if (content != null && bottomReachedListener != null && content.getBottom() <= getHeight() + t) {
            bottomReachedListener.onBottomReached(t);
        } else if (t < oldt && scrolledUpListener != null) {
            scrolledUpListener.onScrolledUp(t);
        }
    }

    public interface OnScrolledUpListener {
        void onScrolledUp(int scrollY);
    }

    public interface OnBottomReachedListener {
        void onBottomReached(int scrollY);
    }
}
