/*
 * Concrete EditProfileParams whose constructor passes the completeProfile flag to its superclass.
 */
package com.brivivel.android.app.ui.navigation.params;

final class AutoValue_EditProfileParams extends $AutoValue_EditProfileParams {

    AutoValue_EditProfileParams(boolean completeProfile) {
        super(completeProfile);
    }
}
