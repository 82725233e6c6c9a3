/*
 * Reports a credentials modification failure to a CredentialsModificationPresenter.View, tagging
 * the stored Throwable with the EMAIL_ALREADY_USED_ERROR category.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenter;

public final class EmailAlreadyUsedConsumer implements Consumer {
    public final Throwable error;

    public EmailAlreadyUsedConsumer(Throwable th) {
        this.error = th;
    }

    /**
     * The error category is fixed here. Only the Throwable differs between instances.
     */
    @Override
    public void accept(Object obj) {
        ((CredentialsModificationPresenter.View) obj).onCredentialsModificationFailed(CredentialsModificationPresenter.CredentialError.EMAIL_ALREADY_USED_ERROR, this.error);
    }
}
