package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeInfoController;
import com.brivivel.android.app.model.settings.HubSettings;
import com.brivivel.android.app.utils.Triple;

import rx.Observable;
import rx.functions.Func1;

/**
 * Where the hub shows the leaderboard, each attendee's place on it; elsewhere a Triple whose first
 * element is FALSE.
 */
public final class HubSettingsMapper implements Func1 {
    public final AttendeeInfoController controller;
    public final Observable attendees;

    @Override
    public final Object call(Object o) {
        if (((HubSettings) o).leaderboardEnabled) {
            return this.attendees.switchMap(new LeaderboardAttendeeFetch(this.controller));
        }
        return Observable.just(Triple.create(Boolean.FALSE, null, null));
    }

    public HubSettingsMapper(AttendeeInfoController controller, Observable attendees) {
        this.controller = controller;
        this.attendees = attendees;
    }
}
