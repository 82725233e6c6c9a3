/*
 * Consumer that carries one failure to a credentials modification view and tags it as an unknown
 * error.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenter;

public final class CredentialsUnknownErrorConsumer implements Consumer<CredentialsModificationPresenter.View> {
    public final Throwable error;

    public CredentialsUnknownErrorConsumer(Throwable error) {

        this.error = error;
    }

    @Override
    public final void accept(CredentialsModificationPresenter.View view) {

        // The call matches the security variant except that it uses UNKNOWN_ERROR; the original
        // throwable still goes along, so the view keeps the cause.
        view.onCredentialsModificationFailed(CredentialsModificationPresenter.CredentialError.UNKNOWN_ERROR, error);
    }
}
