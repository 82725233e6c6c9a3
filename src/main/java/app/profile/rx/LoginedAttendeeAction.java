/*
 * For each attendee emitted, runs an AttendeeActivityAction through the controller's flow utility
 * loginedAction, using the held activity. The returned subscription is kept in the shared
 * CompositeSubscription, so clearing or unsubscribing that composite also releases it.
 */
package app.profile.rx;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.profiles.AttendeeInfoController;
import com.brivivel.android.app.model.attendee.Attendee;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public final class LoginedAttendeeAction implements Action1 {
    public final AttendeeInfoController controller;
    public final CompositeSubscription subscriptions;
    public final BaseAppActivity activity;

    @Override
    public final void call(Object o) {
        Attendee attendee = (Attendee) o;
        // If the composite is already unsubscribed, CompositeSubscription unsubscribes the newly
        // added subscription at once instead of keeping it.
        this.subscriptions.add(this.controller.mFlowUtils.loginedAction(
                new AttendeeActivityAction(attendee, this.activity), this.activity));
    }

    public LoginedAttendeeAction(AttendeeInfoController controller, CompositeSubscription subscriptions,
                                 BaseAppActivity activity) {
        this.controller = controller;
        this.subscriptions = subscriptions;
        this.activity = activity;
    }
}
