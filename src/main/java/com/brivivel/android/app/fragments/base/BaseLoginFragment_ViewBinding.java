/*
 * Binds and releases a login screen's email field: the constructor finds it in the given view and
 * casts it to FloatLabelEditText, and unbind clears it.
 */
package com.brivivel.android.app.fragments.base;

import android.view.View;

import androidx.annotation.CallSuper;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.FloatLabelEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/** Binds the views that every login screen has. */
public class BaseLoginFragment_ViewBinding implements Unbinder {
  private BaseLoginFragment target;

  public BaseLoginFragment_ViewBinding(BaseLoginFragment target, View source) {
    this.target = target;

    // Fails when the view lacks email_edit_text or that view is not a FloatLabelEditText.
    target.emailEditText = Utils.castView(Utils.findRequiredView(source, R.id.email_edit_text, "field 'emailEditText'"), R.id.email_edit_text, "field 'emailEditText'", FloatLabelEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseLoginFragment target = this.target;
    // A second unbind throws, since the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
  }
}
