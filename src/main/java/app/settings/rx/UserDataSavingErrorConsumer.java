/*
 * Keeps a Throwable and reports it through onUserDataSavingFailed to the
 * ProfileEditingPresenter.View passed to accept.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.ProfileEditingPresenter;

public final class UserDataSavingErrorConsumer implements Consumer {
    public final Throwable error;

    public UserDataSavingErrorConsumer(Throwable th) {
        this.error = th;
    }

    @Override
    public void accept(Object obj) {
        ((ProfileEditingPresenter.View) obj).onUserDataSavingFailed(this.error);
    }
}
