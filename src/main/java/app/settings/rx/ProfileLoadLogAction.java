package app.settings.rx;

import r.a.a;

import rx.functions.Action1;

/**
 * Stateless and shared as INSTANCE. It passes the Throwable and a fixed message, with no format
 * arguments, to a.d.m.
 */
public final class ProfileLoadLogAction implements Action1 {
    public static final ProfileLoadLogAction INSTANCE = new ProfileLoadLogAction();

    @Override
    public void call(Object obj) {
        a.d.m((Throwable) obj, "unable to load profile", new Object[0]);
    }
}
