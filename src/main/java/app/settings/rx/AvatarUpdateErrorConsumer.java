/*
 * Holds a Throwable and, when given a ProfileEditingPresenter.View, reports it to that view as an
 * avatar update error.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.ProfileEditingPresenter;

public final class AvatarUpdateErrorConsumer implements Consumer {
    public final Throwable error;

    public AvatarUpdateErrorConsumer(Throwable th) {
        this.error = th;
    }

    /**
     * The argument must be a ProfileEditingPresenter.View, or the cast throws ClassCastException.
     */
    @Override
    public void accept(Object obj) {
        ((ProfileEditingPresenter.View) obj).onAvatarUpdateError(this.error);
    }
}
