/*
 * Edit text with nothing added but a trimmed read of its contents.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** A text field whose hint labels it. */
public class FloatLabelEditText extends AppCompatEditText {

    public FloatLabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Spaces at either end are dropped, so all-blank input gives an empty string.
     */
    public String text() {
        return getText().toString().trim();
    }
}
