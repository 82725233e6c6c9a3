package com.brivivel.android.app.ui.navigation.params;

/** The params of editing the user's profile. */
public abstract class EditProfileParams {

    public static EditProfileParams create(boolean completeProfile) {
        return new AutoValue_EditProfileParams(completeProfile);
    }

    public abstract boolean completeProfile();
}
