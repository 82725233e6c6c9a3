/*
 * Success callback that passes a received tag list to the profile editing view.
 */
package app.settings.rx;

import com.brivivel.android.app.mvp.settings.ProfileEditingPresenterImpl;

import java.util.List;

import rx.functions.Action1;

public final class UserTagsAction implements Action1<List> {
    public final ProfileEditingPresenterImpl presenter;

    public UserTagsAction(ProfileEditingPresenterImpl presenter) {

        this.presenter = presenter;
    }

    @Override
    public final void call(List tags) {

        // The raw list is wrapped as given, with no copying or sorting, in a UserTagsConsumer for
        // withView.
        presenter.withView(new UserTagsConsumer(tags));
    }
}
