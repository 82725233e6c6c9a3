package com.brivivel.android.app.utils;

import com.brivivel.android.app.model.profile.Profile;

/** Values read off the user's data. */
public final class DataUtils {

    private DataUtils() {
    }

    public static String retrieveEmail(Profile profile) {
        return profile.email();
    }
}
