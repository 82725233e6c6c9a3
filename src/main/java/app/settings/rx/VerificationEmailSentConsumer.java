/*
 * Consumer that tells an email verification view that a verification email went to the captured
 * address.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.EmailVerificationPresenter;

public final class VerificationEmailSentConsumer implements Consumer<EmailVerificationPresenter.View> {

    public final String email;

    public VerificationEmailSentConsumer(String email) {

        this.email = email;
    }

    @Override
    public final void accept(EmailVerificationPresenter.View view) {

        // VerificationEmailSentAction supplies the address it was built with.
        view.onVerificationEmailSent(email);
    }
}
