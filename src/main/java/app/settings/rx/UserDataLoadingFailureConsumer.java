/*
 * Stores a loading Throwable and forwards it unchanged to onUserDataLoadingError of the
 * ProfileEditingPresenter.View given to accept.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.ProfileEditingPresenter;

public final class UserDataLoadingFailureConsumer implements Consumer {
    public final Throwable error;

    public UserDataLoadingFailureConsumer(Throwable th) {
        this.error = th;
    }

    @Override
    public void accept(Object obj) {
        ((ProfileEditingPresenter.View) obj).onUserDataLoadingError(this.error);
    }
}
