/*
 * Holds a Throwable and passes it to a ProfileEditingPresenter.View as a user data loading error
 * when accept receives that view.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.ProfileEditingPresenter;

public final class UserDataLoadingErrorConsumer implements Consumer {
    public final Throwable error;

    public UserDataLoadingErrorConsumer(Throwable th) {
        this.error = th;
    }

    @Override
    public void accept(Object obj) {
        ((ProfileEditingPresenter.View) obj).onUserDataLoadingError(this.error);
    }
}
