/*
 * Rx error callback that discards the error item and asks the bound EmailVerificationPresenterImpl
 * to call onVerificationEmailSentFailed on its view through withView.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.EmailVerificationPresenter;
import com.brivivel.android.app.mvp.settings.EmailVerificationPresenterImpl;

import rx.functions.Action1;

public final class VerificationEmailErrorAction implements Action1 {
    public final EmailVerificationPresenterImpl presenter;

    public VerificationEmailErrorAction(EmailVerificationPresenterImpl emailVerificationPresenterImpl) {
        this.presenter = emailVerificationPresenterImpl;
    }

    /**
     * The Throwable is dropped, so the view learns only that sending failed, not why.
     */
    @Override
    public void call(Object obj) {
        this.presenter.withView((Consumer<EmailVerificationPresenter.View>) EmailVerificationPresenter.View::onVerificationEmailSentFailed);
    }
}
