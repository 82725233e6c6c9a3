/*
 * Holds the values of the sign-up form, and create builds AutoValue_SignUpParams from the same
 * four values in the same order.
 */
package com.brivivel.android.app.ui.navigation.params;

/** The params of signing up. */
public abstract class SignUpParams {

    public static SignUpParams create(String email, boolean verified, String firstName, String lastName) {
        return new AutoValue_SignUpParams(email, verified, firstName, lastName);
    }

    public abstract String email();

    public abstract boolean verified();

    public abstract String firstName();

    public abstract String lastName();
}
