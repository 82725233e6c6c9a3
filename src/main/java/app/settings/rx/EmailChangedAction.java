package app.settings.rx;

import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenter;
import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenterImpl;

import rx.functions.Action1;

/**
 * Success callback for an email change. The new email that the server answers with leads to one
 * onCredentialsModified call on the view through withView.
 */
public final class EmailChangedAction implements Action1<String> {

    public final CredentialsModificationPresenterImpl presenter;

    public EmailChangedAction(CredentialsModificationPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(String email) {
        presenter.withView(CredentialsModificationPresenter.View::onCredentialsModified);
    }
}
