/*
 * Asks the server to mail a verification link, and later asks whether that link was opened,
 * passing each outcome to the view on the main thread. After a successful status check, the
 * profile provider is asked to reload, then the progress is hidden, and then the status goes to
 * EmailVerificationStatusAction. attach only stores the subscription set and does not keep the
 * view, and it must come before both requests.
 */
package com.brivivel.android.app.mvp.settings;

import app.settings.rx.EmailVerificationErrorAction;
import app.settings.rx.EmailVerificationStatusAction;
import app.settings.rx.HideVerificationProgressAction;
import app.settings.rx.VerificationEmailErrorAction;
import app.settings.rx.VerificationEmailSentAction;

import com.brivivel.android.app.mvp.BasePresenter;
import com.brivivel.android.app.providers.datasets.UserProfileProvider;
import com.brivivel.android.app.providers.retroapi.RpcApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class EmailVerificationPresenterImpl extends BasePresenter<EmailVerificationPresenter.View> implements EmailVerificationPresenter {

    /** What the server says of the email: verified, its last opened link was an old one, or no link opened yet. */
    public enum VerificationStatus {
        VERIFIED, LINK_EXPIRED, NOT_VERIFIED
    }

    private final RpcApi rpcApi;
    private final UserProfileProvider userProfileProvider;
    private CompositeSubscription subscriptions;

    public EmailVerificationPresenterImpl(RpcApi rpcApi, UserProfileProvider userProfileProvider) {
        this.rpcApi = rpcApi;
        this.userProfileProvider = userProfileProvider;
    }

    @Override
    public void attach(EmailVerificationPresenter.View view, CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
    }

    @Override
    public void sendVerificationEmail(String email) {
        // The address is handed to the success action together with the presenter.
        subscriptions.add(rpcApi.sendVerificationEmail(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VerificationEmailSentAction(this, email), new VerificationEmailErrorAction(this)));
    }

    @Override
    public void checkVerificationStatus() {
        // The reload runs on the thread the RPC emits on, before the switch to the main thread.
        // The two doOnSuccess steps then run in order, so the progress is hidden before the status
        // is handled.
        subscriptions.add(rpcApi.verificationStatus()
                .doOnSuccess(status -> userProfileProvider.reload())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new HideVerificationProgressAction(this))
                .subscribe(new EmailVerificationStatusAction(this), new EmailVerificationErrorAction(this)));
    }

    /** No link was opened yet: the view is told again where the mail went. */
    public void handleVerificationResult(EmailVerificationPresenter.View view) {
        // Reads the provider's current profile at call time, so the email shown is the stored
        // profile's, not the one last passed to sendVerificationEmail.
        view.onVerificationEmailSent(userProfileProvider.profile().email());
    }

    public void handleError(EmailVerificationPresenter.View view) {
        view.hideVerificationProgress();
    }
}
