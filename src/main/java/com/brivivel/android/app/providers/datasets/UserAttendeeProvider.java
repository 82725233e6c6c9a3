package com.brivivel.android.app.providers.datasets;

import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.brivivel.android.app.utils.actions.Optional;

import rx.Observable;
import rx.Single;
import rx.subjects.BehaviorSubject;
import timber.log.Timber;

/** The attendee that the signed-in user is: loaded for each profile loaded; none without a profile. */
public class UserAttendeeProvider {
    private final BehaviorSubject<Optional<Attendee>> attendee = BehaviorSubject.create();
    private final UserProfileProvider userProfileProvider;

    public UserAttendeeProvider(RpcApi rpcApi, UserProfileProvider userProfileProvider) {
        this.userProfileProvider = userProfileProvider;
        userProfileProvider.profileUpdates()
                .switchMap(profile -> profile.isPresent()
                        ? rpcApi.attendeeFetch(profile.get().id()).toObservable().map(Optional::ofNullable)
                                .doOnError(error -> Timber.e(error, "The user's attendee was not loaded"))
                                .onErrorReturn(error -> Optional.empty())
                        : Observable.just(Optional.<Attendee>empty()))
                .subscribe(attendee);
    }

    public Attendee attendee() {
        Optional<Attendee> current = attendee.getValue();
        return current == null ? null : current.orElse(null);
    }

    public Observable<Optional<Attendee>> attendeeObservable() {
        return attendee.asObservable();
    }

    /** Loads the user's attendee again, with the profile that it belongs to. */
    public void reload() {
        userProfileProvider.reload();
    }

    /** The first attendee that is there, now or once loaded. */
    public Single<Attendee> nonNullAttendeeSingle() {
        return attendee.filter(Optional::isPresent).map(Optional::get).first().toSingle();
    }
}
