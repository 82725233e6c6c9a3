package com.brivivel.android.app.mvp.schedule;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.profile.Profile;

/** Shows that the signed-in user has no ticket for the day's registration. */
class ProfileRequiredAction implements Consumer<ScheduleDayPresenter.View> {
    private final Profile profile;

    ProfileRequiredAction(Profile profile) {
        this.profile = profile;
    }

    @Override
    public void accept(ScheduleDayPresenter.View view) {
        view.onProfileRequired(profile);
    }
}
