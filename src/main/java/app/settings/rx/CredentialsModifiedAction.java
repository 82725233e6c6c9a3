/*
 * No-argument Rx callback that, when invoked, asks the bound credentials presenter to run
 * onCredentialsModified on its view through withView.
 */
package app.settings.rx;

import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenter;
import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenterImpl;

import rx.functions.Action0;

public final class CredentialsModifiedAction implements Action0 {
    public final CredentialsModificationPresenterImpl presenter;

    public CredentialsModifiedAction(CredentialsModificationPresenterImpl credentialsModificationPresenterImpl) {
        this.presenter = credentialsModificationPresenterImpl;
    }

    /**
     * Action0 receives no emitted value. The view method reference is applied to a view only when
     * withView runs it.
     */
    @Override
    public void call() {
        this.presenter.withView(CredentialsModificationPresenter.View::onCredentialsModified);
    }
}
