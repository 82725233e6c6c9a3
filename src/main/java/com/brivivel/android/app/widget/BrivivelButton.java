/*
 * AppCompatButton with no changes; its one constructor takes the context and attributes that
 * inflation from XML supplies.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The app's button. */
public class BrivivelButton extends AppCompatButton {

    public BrivivelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
