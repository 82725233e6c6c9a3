/*
 * Consumer that carries one failure to a credentials modification view and tags it as a security
 * error.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenter;

public final class CredentialsSecurityErrorConsumer implements Consumer<CredentialsModificationPresenter.View> {
    public final Throwable error;

    public CredentialsSecurityErrorConsumer(Throwable error) {
        this.error = error;
    }

    @Override
    public final void accept(CredentialsModificationPresenter.View view) {

        // The stored error is passed unchanged beside SECURITY_ERROR, so the view receives both
        // the category and the original cause.
        view.onCredentialsModificationFailed(CredentialsModificationPresenter.CredentialError.SECURITY_ERROR, error);
    }
}
