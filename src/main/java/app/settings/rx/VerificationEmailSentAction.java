/*
 * Success callback for sending a verification email that tells the view which address was used.
 */
package app.settings.rx;

import com.brivivel.android.app.mvp.settings.EmailVerificationPresenterImpl;

import rx.functions.Action1;

public final class VerificationEmailSentAction implements Action1<String> {

    public final EmailVerificationPresenterImpl presenter;
    public final String email;

    public VerificationEmailSentAction(EmailVerificationPresenterImpl presenter, String email) {
        this.presenter = presenter;
        this.email = email;
    }

    @Override
    public final void call(String s) {

        // The address comes from the constructor; the string the stream emits is ignored.
        presenter.withView(new VerificationEmailSentConsumer(email));
    }
}
