/*
 * Combines the latest values of several streams into one Triple of attendee, hub settings and a
 * set. The Triple holds the first three arguments in that order, each cast to its type.
 */
package app.profile.rx;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.settings.HubSettings;
import com.brivivel.android.app.utils.Triple;

import java.util.Set;

import rx.functions.Func4;

public final class AttendeeSettingsTripleFunc implements Func4 {
    public static final AttendeeSettingsTripleFunc INSTANCE = new AttendeeSettingsTripleFunc();

    @Override
    public final Object call(Object obj, Object obj2, Object obj3, Object obj4) {
        return Triple.create((Attendee) obj, (HubSettings) obj2, (Set) obj3);
    }
}
