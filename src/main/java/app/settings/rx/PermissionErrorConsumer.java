/*
 * Delivers the stored Throwable to a CredentialsModificationPresenter.View as a credentials
 * modification failure in the PERMISSION_ERROR category.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenter;

public final class PermissionErrorConsumer implements Consumer {
    public final Throwable error;

    public PermissionErrorConsumer(Throwable th) {
        this.error = th;
    }

    /**
     * The cast requires the argument to be that view type.
     */
    @Override
    public void accept(Object obj) {
        ((CredentialsModificationPresenter.View) obj).onCredentialsModificationFailed(CredentialsModificationPresenter.CredentialError.PERMISSION_ERROR, this.error);
    }
}
