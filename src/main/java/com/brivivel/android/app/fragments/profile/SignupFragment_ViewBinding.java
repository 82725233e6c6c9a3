/*
 * Looks up each view of the signup fragment's layout by id, casts it to its field's type and
 * stores it on the fragment, wires the switch-action container's click to onLoginClicked, and
 * resolves one link color. The constructor runs after the base class has bound its own views, and
 * unbind undoes the work in the same order before handing off to the base class. unbind may run
 * only once per instance.
 */
package com.brivivel.android.app.fragments.profile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseLoginFragment_ViewBinding;
import com.brivivel.android.app.widget.BrivivelButton;
import com.brivivel.android.app.widget.FloatLabelEditText;
import com.brivivel.android.app.widget.ProgressLayout;
import com.google.android.material.appbar.AppBarLayout;

public class SignupFragment_ViewBinding extends BaseLoginFragment_ViewBinding {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind detects a second call.
   */
  private SignupFragment target;

  /**
   * Kept apart from the fragment's field so unbind can still remove the click listener after that
   * field has been cleared.
   */
  private View viewSwitchActionContainer;

  public SignupFragment_ViewBinding(final SignupFragment target, View source) {
    // Base bindings go first, so the inherited fields are filled before this class's own.
    super(target, source);

    this.target = target;

    // findRequiredView throws IllegalStateException when source has no view with the id, naming
    // the field from the description string. castView throws if the view is not of the given
    // class, so a wrong layout fails here rather than later with a null or mistyped field.
    target.coordinatorLayout = Utils.castView(Utils.findRequiredView(source, R.id.coordinator_layout, "field 'coordinatorLayout'"), R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.appBarLayout = Utils.castView(Utils.findRequiredView(source, R.id.appbar, "field 'appBarLayout'"), R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mProgressLayout = Utils.castView(Utils.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'"), R.id.progress_layout, "field 'mProgressLayout'", ProgressLayout.class);
    target.passwordEditText = Utils.castView(Utils.findRequiredView(source, R.id.password_edit_text, "field 'passwordEditText'"), R.id.password_edit_text, "field 'passwordEditText'", FloatLabelEditText.class);
    target.repeatPasswordEditText = Utils.castView(Utils.findRequiredView(source, R.id.repeat_password_edit_text, "field 'repeatPasswordEditText'"), R.id.repeat_password_edit_text, "field 'repeatPasswordEditText'", FloatLabelEditText.class);
    target.acceptCheckBox = Utils.castView(Utils.findRequiredView(source, R.id.checkbox, "field 'acceptCheckBox'"), R.id.checkbox, "field 'acceptCheckBox'", CheckBox.class);
    target.acceptText = Utils.castView(Utils.findRequiredView(source, R.id.checkbox_text, "field 'acceptText'"), R.id.checkbox_text, "field 'acceptText'", TextView.class);
    target.mSignupButton = Utils.castView(Utils.findRequiredView(source, R.id.sign_up_button, "field 'mSignupButton'"), R.id.sign_up_button, "field 'mSignupButton'", BrivivelButton.class);
    target.accessCode = Utils.castView(Utils.findRequiredView(source, R.id.access_code, "field 'accessCode'"), R.id.access_code, "field 'accessCode'", FloatLabelEditText.class);
    // Stored as a plain View, so no type check is made for this field or for needHelpIV.
    target.accessCodeLayout = Utils.findRequiredView(source, R.id.access_code_layout, "field 'accessCodeLayout'");
    View view = Utils.findRequiredView(source, R.id.switch_action_container, "field 'switchActionContainer' and method 'onLoginClicked'");
    target.switchActionContainer = view;
    viewSwitchActionContainer = view;
    // The debouncing listener drops repeated taps in quick succession, so a burst of taps calls
    // onLoginClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClicked();
      }
    });
    target.switchActionText = Utils.castView(Utils.findRequiredView(source, R.id.switch_action_text, "field 'switchActionText'"), R.id.switch_action_text, "field 'switchActionText'", TextView.class);
    target.switchAction = Utils.castView(Utils.findRequiredView(source, R.id.switch_action, "field 'switchAction'"), R.id.switch_action, "field 'switchAction'", TextView.class);
    target.needHelpIV = Utils.findRequiredView(source, R.id.need_help, "field 'needHelpIV'");
    // Read once from the source view's context; as a primitive it is not reset by unbind.
    target.linkColor = ContextCompat.getColor(source.getContext(), R.color.gunmetal);
  }

  @Override
  public void unbind() {
    SignupFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.appBarLayout = null;
    target.toolbar = null;
    target.mProgressLayout = null;
    target.passwordEditText = null;
    target.repeatPasswordEditText = null;
    target.acceptCheckBox = null;
    target.acceptText = null;
    target.mSignupButton = null;
    target.accessCode = null;
    target.accessCodeLayout = null;
    target.switchActionContainer = null;
    target.switchActionText = null;
    target.switchAction = null;
    target.needHelpIV = null;

    // Removing the listener stops a later click from reaching a fragment whose view fields are
    // already null.
    viewSwitchActionContainer.setOnClickListener(null);
    viewSwitchActionContainer = null;

    // The base class unbinds last, mirroring the constructor's order.
    super.unbind();
  }
}
