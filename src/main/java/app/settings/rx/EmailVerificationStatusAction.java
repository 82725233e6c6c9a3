/*
 * Routes each VerificationStatus a stream emits to the matching view callback of the bound
 * EmailVerificationPresenterImpl, and every branch goes through the presenter's withView.
 */
package app.settings.rx;

import com.brivivel.android.app.mvp.settings.EmailVerificationPresenter;
import com.brivivel.android.app.mvp.settings.EmailVerificationPresenterImpl;

import rx.functions.Action1;

public final class EmailVerificationStatusAction implements Action1 {
    public final EmailVerificationPresenterImpl presenter;

    public EmailVerificationStatusAction(EmailVerificationPresenterImpl emailVerificationPresenterImpl) {
        this.presenter = emailVerificationPresenterImpl;
    }

    /**
     * Ordinal 0 calls onEmailVerified, ordinal 1 calls onVerificationLinkExpired, and ordinal 2
     * hands the view to the presenter's handleVerificationResult. A higher ordinal does nothing.
     */
    @Override
    public void call(Object obj) {
        EmailVerificationPresenterImpl emailVerificationPresenterImpl = this.presenter;
        EmailVerificationPresenterImpl.VerificationStatus status = (EmailVerificationPresenterImpl.VerificationStatus) obj;
        // Dispatch on the declaration order of VerificationStatus.
        int ordinal = status.ordinal();
        // Reordering the enum constants changes which callback runs. A null status throws
        // NullPointerException at ordinal().
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    // The lambda passes the view back into the presenter instead of calling a view
                    // method directly.
                    emailVerificationPresenterImpl.withView(view -> emailVerificationPresenterImpl.handleVerificationResult(view));
                }
            } else {
                emailVerificationPresenterImpl.withView(EmailVerificationPresenter.View::onVerificationLinkExpired);
            }
        } else {
            emailVerificationPresenterImpl.withView(EmailVerificationPresenter.View::onEmailVerified);
        }
    }
}
