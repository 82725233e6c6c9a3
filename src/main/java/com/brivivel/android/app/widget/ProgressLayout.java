package com.brivivel.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Shows its content, a progress wheel, or an error message in the content's place. */
public class ProgressLayout extends FrameLayout {

    public enum State {
        CONTENT, PROGRESS, ERROR
    }

    private final ProgressBar progressView;
    private final TextView errorView;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressView = new ProgressBar(context);
        errorView = new TextView(context);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        switchState(State.PROGRESS);
    }

    public void switchState(State state) {
        switchState(state, null);
    }

    public void switchState(State state, String message) {
        errorView.setText(message);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            State shownIn = child == progressView ? State.PROGRESS : child == errorView ? State.ERROR : State.CONTENT;
            child.setVisibility(shownIn == state ? VISIBLE : GONE);
        }
    }
}
