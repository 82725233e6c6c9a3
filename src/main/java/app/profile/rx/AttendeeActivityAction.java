/*
 * Callback that, when run, switches the activity's content to the direct conversation with the
 * attendee given at construction.
 */
package app.profile.rx;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.ui.navigation.ContentTypes;
import com.brivivel.android.app.ui.navigation.SwitcherParams;
import com.brivivel.android.app.utils.actions.Action0;

/**
 * Opens the direct conversation with the attendee.
 */
public final class AttendeeActivityAction implements Action0 {
    public final Attendee attendee;
    public final BaseAppActivity activity;

    @Override
    public final void call() {
        // The attendee itself serves as the switcher params, so the conversation screen receives
        // the whole Attendee object, not an id.
        this.activity.switchContent(SwitcherParams.create(ContentTypes.DIRECT_CONVERSATION, this.attendee));
    }

    public AttendeeActivityAction(Attendee attendee, BaseAppActivity activity) {
        this.attendee = attendee;
        this.activity = activity;
    }
}
