package app.settings.rx;

import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenter;
import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenterImpl;

import rx.functions.Action1;

/**
 * Success callback for a credentials change. Each emitted string leads to one
 * onCredentialsModified call on the view through withView.
 */
public final class CredentialsModifiedAction2 implements Action1<String> {

    public final CredentialsModificationPresenterImpl presenter;

    public CredentialsModifiedAction2(CredentialsModificationPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(String title) {
        presenter.withView(CredentialsModificationPresenter.View::onCredentialsModified);
    }
}
