/*
 * Rx callback that fills the attendee header held by the controller. It sets the text rows from
 * the badge, loads the photo when the badge has an icon, and wires click handlers for location and
 * website. It then adds one TextView for each attendee tag whose id is in the given set. Each call
 * rebuilds the interests from scratch, then shows or hides their section based on how many it
 * added.
 */
package app.profile.rx;

import android.view.View;
import android.widget.TextView;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.profiles.AttendeeInfoController;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.model.profile.tags.Tag;
import com.brivivel.android.app.utils.Triple;
import com.brivivel.android.app.utils.images.PicassoProvider;

import java.util.Set;

import rx.functions.Action1;

/**
 * Shows a Triple(attendee, hub settings, visible badge tag ids) in the header: the name, photo and
 * what the badge tells, and the attendee's tags that are visible as interests. A part without a value
 * is hidden.
 */
public final class ProfileBindingHandler implements Action1 {
    public final AttendeeInfoController controller;
    public final BaseAppActivity activity;
    public final Boolean viaMeetingChatList;
    public final View rootView;

    @Override
    public final void call(Object o) {
        Triple triple = (Triple) o;
        Attendee attendee = (Attendee) triple.first;
        Set tagIds = (Set) triple.third;
        AttendeeInfoController c = this.controller;
        // An attendee without a badge gets a fresh BadgeAttributes, so the reads below need no
        // null check on the badge itself.
        BadgeAttributes badge = attendee.badge() == null ? new BadgeAttributes() : attendee.badge().attrs();

        c.nameTextView.setText(attendee.name());
        // Without an icon the photo view is left untouched, so it keeps any image it showed
        // before.
        if (badge.icon() != null) {
            PicassoProvider.get().load(badge.icon()).resize(c.avatarSize, c.avatarSize).centerInside().into(c.photoImageView);
        }
        // The position text view also serves as its own row, so it hides itself when the value is
        // empty.
        show(c.positionTextView, c.positionTextView, badge.position());
        show(c.placeLayout, c.placeTextView, badge.company());
        show(c.locationLayout, c.locationTextView, badge.address());
        show(c.bioLayout, c.bioTextView, badge.bio());
        show(c.emailLayout, c.emailTextView, badge.email());
        show(c.phoneLayout, c.phoneTextView, badge.phone());
        show(c.websiteLayout, c.websiteTextView, badge.website());
        // The listeners are set even on rows that were just hidden, and each gets the badge read
        // in this call.
        c.locationLayout.setOnClickListener(new OpenMapOnClick(this.activity, badge));
        c.websiteLayout.setOnClickListener(new OpenWebsiteOnClick(this.viaMeetingChatList, this.activity, badge));

        // Cleared first, so repeated emissions don't pile up interests from earlier calls.
        c.interestsView.removeAllViews();
        if (attendee.tags() != null) {
            for (Tag tag : attendee.tags()) {
                // Only tags whose id is in the set become interests; for example, tags with ids 1,
                // 2 and 3 and a set holding 2 and 5 show only tag 2.
                if (tagIds.contains(tag.id())) {
                    TextView interest = new TextView(this.rootView.getContext());
                    interest.setText(tag.name());
                    interest.setPadding(c.smallMargin, c.smallMargin, c.smallMargin, c.smallMargin);
                    c.interestsView.addView(interest);
                }
            }
        }
        // The section shows only when the loop above added at least one tag.
        c.interestsLayout.setVisibility(c.interestsView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private static void show(View layout, TextView text, String value) {
        text.setText(value);
        // The text is set before the check, so a null or empty value also clears the old text
        // while the row hides.
        layout.setVisibility(value == null || value.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public ProfileBindingHandler(AttendeeInfoController controller, BaseAppActivity activity,
                                 Boolean viaMeetingChatList, View rootView) {
        this.controller = controller;
        this.activity = activity;
        this.viaMeetingChatList = viaMeetingChatList;
        this.rootView = rootView;
    }
}
