/*
 * Fills AttendeeInfoController's view fields from a root view and two dimension fields from
 * resources, all in the constructor; unbind nulls the views and lets go of the controller.
 * findRequiredView and findRequiredViewAsType look each view up by id and fail, naming the quoted
 * field, when it is missing or of another type, so the layout must contain every id used here.
 * unbind can run once only.
 */
package com.brivivel.android.app.fragments.profiles;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivivel.android.app.R;
import com.google.android.material.button.MaterialButton;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Binds AttendeeInfoController's views and dimensions, as ButterKnife's generated bindings do; unbind
 * clears the views.
 */
public class AttendeeInfoController_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private AttendeeInfoController target;

  public AttendeeInfoController_ViewBinding(AttendeeInfoController target, View source) {
    this.target = target;
    // Fields bound with findRequiredView stay plain View; the others are checked against the given
    // class.
    target.profileButtonPanel = Utils.findRequiredView(source, R.id.button_panel, "field 'profileButtonPanel'");
    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerContainer'", LinearLayout.class);
    target.photoImageView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'photoImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.scoreTextView = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreTextView'", TextView.class);
    target.positionTextView = Utils.findRequiredViewAsType(source, R.id.position, "field 'positionTextView'", TextView.class);
    target.placeIcon = Utils.findRequiredViewAsType(source, R.id.place_icon, "field 'placeIcon'", ImageView.class);
    target.placeTextView = Utils.findRequiredViewAsType(source, R.id.place, "field 'placeTextView'", TextView.class);
    target.locationLayout = Utils.findRequiredView(source, R.id.location_layout, "field 'locationLayout'");
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.location, "field 'locationTextView'", TextView.class);
    target.bioLayout = Utils.findRequiredView(source, R.id.bio_layout, "field 'bioLayout'");
    target.bioTextView = Utils.findRequiredViewAsType(source, R.id.bio, "field 'bioTextView'", TextView.class);
    // The interests view must be the FlowLayout from the apmem library, or binding fails.
    target.interestsView = Utils.findRequiredViewAsType(source, R.id.my_interests, "field 'interestsView'", FlowLayout.class);
    target.interestsLayout = Utils.findRequiredView(source, R.id.interests_layout, "field 'interestsLayout'");
    target.placeLayout = Utils.findRequiredView(source, R.id.place_layout, "field 'placeLayout'");
    target.emailLayout = Utils.findRequiredView(source, R.id.email_layout, "field 'emailLayout'");
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailTextView'", TextView.class);
    target.phoneLayout = Utils.findRequiredView(source, R.id.phone_layout, "field 'phoneLayout'");
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneTextView'", TextView.class);
    target.websiteLayout = Utils.findRequiredView(source, R.id.website_layout, "field 'websiteLayout'");
    target.websiteTextView = Utils.findRequiredViewAsType(source, R.id.website, "field 'websiteTextView'", TextView.class);
    target.socialLayout = Utils.findRequiredView(source, R.id.social_layout, "field 'socialLayout'");
    // The messages button must be a MaterialButton.
    target.messagesButton = Utils.findRequiredViewAsType(source, R.id.messages, "field 'messagesButton'", MaterialButton.class);

    // Resources come from the root view's context, so the sizes follow that context's
    // configuration.
    Resources res = source.getContext().getResources();
    // getDimensionPixelSize converts the dimension to whole pixels, rounding it.
    target.avatarSize = res.getDimensionPixelSize(R.dimen.standard_profile_photo_size);
    target.smallMargin = res.getDimensionPixelSize(R.dimen.small_margin);
  }

  @Override
  public void unbind() {
    // A local copy is taken so the field can be cleared before the views are.
    AttendeeInfoController target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The controller reference is dropped first, which marks these bindings as spent.
    this.target = null;

    // Only views are nulled, so the controller stops holding the view tree; avatarSize and
    // smallMargin keep their values.
    target.profileButtonPanel = null;
    target.headerContainer = null;
    target.photoImageView = null;
    target.nameTextView = null;
    target.scoreTextView = null;
    target.positionTextView = null;
    target.placeIcon = null;
    target.placeTextView = null;
    target.locationLayout = null;
    target.locationTextView = null;
    target.bioLayout = null;
    target.bioTextView = null;
    target.interestsView = null;
    target.interestsLayout = null;
    target.placeLayout = null;
    target.emailLayout = null;
    target.emailTextView = null;
    target.phoneLayout = null;
    target.phoneTextView = null;
    target.websiteLayout = null;
    target.websiteTextView = null;
    target.socialLayout = null;
    target.messagesButton = null;
  }
}
