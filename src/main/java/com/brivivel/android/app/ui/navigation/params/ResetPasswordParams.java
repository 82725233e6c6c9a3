package com.brivivel.android.app.ui.navigation.params;

/** The params of resetting the password. */
public abstract class ResetPasswordParams {

    public abstract String email();

    public abstract boolean firstStep();
}
