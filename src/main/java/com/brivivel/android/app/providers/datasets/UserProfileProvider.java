package com.brivivel.android.app.providers.datasets;

import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.brivivel.android.app.utils.actions.Optional;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import timber.log.Timber;

/** The signed-in user's profile: none while no user is signed in; nothing until first loaded. */
public class UserProfileProvider {
    private final RpcApi rpcApi;
    private final BehaviorSubject<Optional<Profile>> profile = BehaviorSubject.create();

    public UserProfileProvider(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
    }

    public Profile profile() {
        Optional<Profile> current = profile.getValue();
        return current == null ? null : current.orElse(null);
    }

    public Observable<Optional<Profile>> profileUpdates() {
        return profile.asObservable();
    }

    /** Loads the profile again; a failed load keeps the one held. */
    public void reload() {
        rpcApi.profile().subscribe(loaded -> profile.onNext(Optional.ofNullable(loaded)),
                error -> Timber.e(error, "The profile was not loaded"));
    }
}
