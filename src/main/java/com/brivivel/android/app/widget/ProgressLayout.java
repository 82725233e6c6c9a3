/*
 * Frame layout that shows its inflated children, a centered progress bar or a centered error text,
 * one group at a time. The bar and text are made in the constructor but added only after
 * inflation, and switchState sets each child's visibility by the group it belongs to.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Shows its content, a progress wheel over nothing else, or an error's message. */
public class ProgressLayout extends FrameLayout {

    public enum State {
        CONTENT, PROGRESS, ERROR
    }

    private final ProgressBar progress;
    private final TextView error;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        error = new TextView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so they are drawn above them.
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(error, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        switchState(State.CONTENT);
    }

    public void switchState(State state) {
        switchState(state, null);
    }

    public void switchState(State state, String message) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Any child other than the bar and text counts as content.
            boolean shown = child == progress ? state == State.PROGRESS : child == error ? state == State.ERROR : state == State.CONTENT;
            child.setVisibility(shown ? VISIBLE : GONE);
        }
        // Set for every state; switchState(state) passes null and clears it.
        error.setText(message);
    }
}
