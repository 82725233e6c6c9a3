/*
 * Turns the "is this my own profile" flag into a stream of whether leads are enabled. For the own
 * profile it combines the user attendee stream with hub settings updates through
 * LeadsEnabledCombiner. Otherwise it emits a single false.
 */
package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;

import rx.Observable;
import rx.functions.Func1;
import timber.log.Timber;

public final class IsMeObservableFunc implements Func1 {
    public final AttendeeProfileFragment fragment;

    @Override
    public final Object call(Object o) {
        Boolean isMe = (Boolean) o;
        Timber.d("Is it Me You looking for %s", new Object[]{isMe});
        Observable observable;
        // Unboxing isMe throws NullPointerException when the flag is null. The combined branch
        // emits again whenever either source emits.
        if (isMe) {
            observable = Observable.combineLatest(this.fragment.userAttendeeProvider.attendeeObservable(),
                    this.fragment.appSettingsProvider.hubSettingsUpdates(), LeadsEnabledCombiner.INSTANCE);
        } else {
            observable = Observable.just(Boolean.FALSE);
        }
        return observable;
    }

    public IsMeObservableFunc(AttendeeProfileFragment fragment) {
        this.fragment = fragment;
    }
}
