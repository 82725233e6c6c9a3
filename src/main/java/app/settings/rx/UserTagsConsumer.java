/*
 * Consumer that delivers one captured list of tags to a profile editing view.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.ProfileEditingPresenter;

import java.util.List;

public final class UserTagsConsumer implements Consumer<ProfileEditingPresenter.View> {

    public final List tags;

    public UserTagsConsumer(List tags) {

        this.tags = tags;
    }

    @Override
    public final void accept(ProfileEditingPresenter.View view) {

        // Only the list reference is kept, so any later change to the list shows up in what the
        // view receives.
        view.onUserTagsReceived(tags);
    }
}
