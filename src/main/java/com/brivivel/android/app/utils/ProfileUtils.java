package com.brivivel.android.app.utils;

/** Values of the user's profile. */
public final class ProfileUtils {

    /** Whether the profile's email was verified. */
    public enum EmailVerified {
        unverified, verified
    }

    private ProfileUtils() {
    }
}
