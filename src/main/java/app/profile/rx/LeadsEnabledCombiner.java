/*
 * Decides whether leads are enabled from the optional user attendee and the current hub settings.
 */
package app.profile.rx;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.attendee.AttendeeExtensionsKt;
import com.brivivel.android.app.model.settings.HubSettings;
import com.brivivel.android.app.utils.actions.Optional;

import rx.functions.Func2;

public final class LeadsEnabledCombiner implements Func2 {
    public static final LeadsEnabledCombiner INSTANCE = new LeadsEnabledCombiner();

    @Override
    public final Object call(Object o, Object o2) {
        Optional optional = (Optional) o;
        HubSettings settings = (HubSettings) o2;
        // The hub-wide flag decides first. Otherwise leads count as enabled only when an attendee
        // is present and has registration QR codes, so leadsEnabled false with an empty Optional
        // gives false.
        return settings.leadsEnabled
                || optional.isPresent() && AttendeeExtensionsKt.hasRegistrationQRCodes((Attendee) optional.get());
    }
}
