package app.lifecycle.menu.view.presenter.navigation;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.attendee.AttendeeExtensionsKt;
import com.brivivel.android.app.model.settings.HubSettings;

import rx.functions.Func2;

/**
 * Contact scan is possible when the hub settings enable leads, or when the attendee has
 * registration QR codes.
 */
public final class ContactScanBinding implements Func2<Attendee, HubSettings, Boolean> {
    public static final ContactScanBinding INSTANCE = new ContactScanBinding();

    @Override
    public final Boolean call(Attendee attendee, HubSettings settings) {
        return settings.leadsEnabled || AttendeeExtensionsKt.hasRegistrationQRCodes(attendee);
    }
}
