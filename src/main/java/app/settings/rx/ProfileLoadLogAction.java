package app.settings.rx;

import timber.log.Timber;

import rx.functions.Action1;

/**
 * Stateless and shared as INSTANCE. It passes the Throwable and a fixed message, with no format
 * arguments, to Timber.e.
 */
public final class ProfileLoadLogAction implements Action1 {
    public static final ProfileLoadLogAction INSTANCE = new ProfileLoadLogAction();

    @Override
    public void call(Object obj) {
        Timber.e((Throwable) obj, "unable to load profile");
    }
}
