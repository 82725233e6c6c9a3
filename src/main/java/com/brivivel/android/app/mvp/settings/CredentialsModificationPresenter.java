/*
 * A contract for changing the user's email or password: the view gets the profile, a validation
 * result for rejected input, a success notice, or one of four error kinds with its cause.
 */
package com.brivivel.android.app.mvp.settings;

import com.brivivel.android.app.model.profile.Profile;

/** Changing the user's email or password. */
public interface CredentialsModificationPresenter {

    enum CredentialError {
        SECURITY_ERROR, EMAIL_ALREADY_USED_ERROR, PERMISSION_ERROR, UNKNOWN_ERROR
    }

    interface View {
        void setProfile(Profile profile);

        void onCredentialsValidationFailed(CredentialsValidator.ValidationResult result);

        void onCredentialsModified();

        /**
         * The error kind and the original throwable both reach the view, so it can show one and
         * log the other.
         */
        void onCredentialsModificationFailed(CredentialError error, Throwable cause);
    }

    void changeEmail(String email, String password);

    void changePassword(String password, String newPassword, String repeatedPassword);
}
