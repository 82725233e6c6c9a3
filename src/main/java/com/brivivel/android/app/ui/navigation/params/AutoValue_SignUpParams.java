/*
 * Concrete SignUpParams that passes the email, the verified flag and both names, in order, to its
 * superclass.
 */
package com.brivivel.android.app.ui.navigation.params;

final class AutoValue_SignUpParams extends $AutoValue_SignUpParams {

    AutoValue_SignUpParams(String email, boolean verified, String firstName, String lastName) {
        super(email, verified, firstName, lastName);
    }
}
