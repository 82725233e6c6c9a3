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
}
