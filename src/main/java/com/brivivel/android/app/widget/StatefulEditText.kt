package com.brivivel.android.app.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The message input. */
class StatefulEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)

/** The app's text field. */
class BrivivelEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)

/** A text watcher that hears only what it overrides. */
open class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {}
}
