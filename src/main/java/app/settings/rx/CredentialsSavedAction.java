/*
 * Rx callback that ignores the item it receives and asks the bound credentials presenter, through
 * withView, to tell its view that credentials were modified.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenter;
import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenterImpl;

import rx.functions.Action1;

public final class CredentialsSavedAction implements Action1 {
    public final CredentialsModificationPresenterImpl presenter;

    public CredentialsSavedAction(CredentialsModificationPresenterImpl credentialsModificationPresenterImpl) {
        this.presenter = credentialsModificationPresenterImpl;
    }

    /**
     * The emitted object is never read, so any value, including null, triggers the same view call.
     * The cast to Consumer fixes the view type for the method reference.
     */
    @Override
    public void call(Object obj) {
        this.presenter.withView((Consumer<CredentialsModificationPresenter.View>) CredentialsModificationPresenter.View::onCredentialsModified);
    }
}
