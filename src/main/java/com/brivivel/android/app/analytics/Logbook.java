package com.brivivel.android.app.analytics;

import timber.log.Timber;

/** The app's log of what the user does, for reading back what led to a fault. */
public final class Logbook {

    private Logbook() {
    }

    /** An event was opened from the given place of the app. */
    public static void logEventOpen(String source) {
        Timber.tag("Logbook").i("event opened from %s", source);
    }

    /** The schedule was scrolled to now. */
    public static void logNowButtonClick() {
        Timber.tag("Logbook").i("now button clicked");
    }

    /** A session was added to the user's ticket. */
    public static void logRegistrationModify() {
        Timber.tag("Logbook").i("registration modified");
    }
}
