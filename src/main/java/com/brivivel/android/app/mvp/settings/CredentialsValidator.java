package com.brivivel.android.app.mvp.settings;

import android.text.TextUtils;
import android.util.Patterns;

/** The checks that new credentials pass before they go to the server. */
public final class CredentialsValidator {

    public enum ValidationResult {
        VALID, INVALID_EMAIL, EMPTY_PASSWORD, SHORT_PASSWORD, PASSWORDS_DIFFER
    }

    public static final int MIN_PASSWORD_LENGTH = 8;

    private CredentialsValidator() {
    }

    /** A new email, with the password that confirms the change. */
    public static ValidationResult validateEmailChange(String email, String password) {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return ValidationResult.INVALID_EMAIL;
        }
        return TextUtils.isEmpty(password) ? ValidationResult.EMPTY_PASSWORD : ValidationResult.VALID;
    }

    /** The current password, and a new one typed twice. */
    public static ValidationResult validatePasswordChange(String password, String newPassword, String repeatedPassword) {
        return TextUtils.isEmpty(password) ? ValidationResult.EMPTY_PASSWORD : validateNewPassword(newPassword, repeatedPassword);
    }

    /** A new password, typed twice. */
    public static ValidationResult validateNewPassword(String newPassword, String repeatedPassword) {
        if (newPassword == null || newPassword.length() < MIN_PASSWORD_LENGTH) {
            return ValidationResult.SHORT_PASSWORD;
        }
        return newPassword.equals(repeatedPassword) ? ValidationResult.VALID : ValidationResult.PASSWORDS_DIFFER;
    }
}
