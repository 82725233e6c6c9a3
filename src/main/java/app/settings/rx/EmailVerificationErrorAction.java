/*
 * Error callback for the email verification flow that hands off to the presenter's own error
 * handling.
 */
package app.settings.rx;

import com.brivivel.android.app.mvp.settings.EmailVerificationPresenterImpl;

import rx.functions.Action1;

public final class EmailVerificationErrorAction implements Action1<Throwable> {

    public final EmailVerificationPresenterImpl presenter;

    public EmailVerificationErrorAction(EmailVerificationPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Throwable throwable) {

        // The throwable is not passed on; handleError receives only the view that withView
        // supplies.
        presenter.withView(v -> presenter.handleError(v));
    }
}
