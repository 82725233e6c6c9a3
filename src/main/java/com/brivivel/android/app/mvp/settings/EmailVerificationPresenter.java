package com.brivivel.android.app.mvp.settings;

/** Verifying the user's email: a mail with a link is sent, then the server says whether it was opened. */
public interface EmailVerificationPresenter {

    interface View {
        void onVerificationEmailSent(String email);

        void onVerificationEmailSentFailed();

        void hideVerificationProgress();

        void onEmailVerified();

        void onVerificationLinkExpired();
    }

    void sendVerificationEmail(String email);

    void checkVerificationStatus();
}
