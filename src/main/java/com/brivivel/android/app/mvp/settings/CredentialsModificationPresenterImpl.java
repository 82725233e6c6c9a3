/*
 * Changes the signed-in user's email or password and reports the outcome to the view. Each change
 * is first checked locally by CredentialsValidator, and only a VALID result sends the RPC, whose
 * result is observed on the main thread. Both calls share one failure handler, which turns the
 * server's error code into a view notification. attach must run first, because it stores the
 * subscription set that every request is added to and starts relaying present profiles.
 */
package com.brivivel.android.app.mvp.settings;

import app.settings.rx.CredentialsInvalidConsumer;
import app.settings.rx.CredentialsModifiedAction;
import app.settings.rx.CredentialsSecurityErrorConsumer;
import app.settings.rx.CredentialsUnknownErrorConsumer;
import app.settings.rx.CredentialsValidationFailedConsumer;
import app.settings.rx.EmailAlreadyUsedConsumer;
import app.settings.rx.EmailChangedAction;
import app.settings.rx.PermissionErrorConsumer;
import app.settings.rx.ProfileLoadLogAction;
import app.settings.rx.ProfileLoadedAction;

import com.brivivel.android.app.mvp.BasePresenter;
import com.brivivel.android.app.providers.datasets.UserProfileProvider;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.utils.rx.RxUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class CredentialsModificationPresenterImpl extends BasePresenter<CredentialsModificationPresenter.View>
        implements CredentialsModificationPresenter {

    /** The server's error codes for a wrong password, an email that another account has, and no account. */
    public static final int WRONG_PASSWORD = -32001;
    public static final int EMAIL_ALREADY_USED = -32002;
    /**
     * onModificationFailed compares against these three codes; any other code, or the 0 given to
     * errors that carry none, is treated as unknown.
     */
    public static final int NOT_PERMITTED = -32003;

    private final RpcApi rpcApi;
    private final UserProfileProvider userProfileProvider;
    /**
     * Set only by attach, so changeEmail and changePassword need attach to have run before them.
     */
    private CompositeSubscription subscriptions;

    public CredentialsModificationPresenterImpl(RpcApi rpcApi, UserProfileProvider userProfileProvider) {
        this.rpcApi = rpcApi;
        this.userProfileProvider = userProfileProvider;
    }

    @Override
    public void attach(CredentialsModificationPresenter.View view, CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
        // Only present profiles pass, and they are delivered on the main thread; errors of this
        // stream go to ProfileLoadLogAction instead of the success action.
        subscriptions.add(userProfileProvider.profileUpdates().compose(RxUtils.filterOptionalPresent())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProfileLoadedAction(this), ProfileLoadLogAction.INSTANCE));
    }

    @Override
    public void changeEmail(String email, String password) {
        CredentialsValidator.ValidationResult result = CredentialsValidator.validateEmailChange(email, password);
        // Any other result stops here with no request. For example, a well-formed email with an
        // empty password gives EMPTY_PASSWORD.
        if (result != CredentialsValidator.ValidationResult.VALID) {
            withView(new CredentialsValidationFailedConsumer(result));
            return;
        }
        // The reload runs only after the server accepted the change, and before observeOn, so it
        // runs on the thread the RPC emits on, before the view hears of success.
        subscriptions.add(rpcApi.changeEmail(email, password)
                .doOnSuccess(changed -> userProfileProvider.reload())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmailChangedAction(this), this::onModificationFailed));
    }

    @Override
    public void changePassword(String password, String newPassword, String repeatedPassword) {
        CredentialsValidator.ValidationResult result = CredentialsValidator.validatePasswordChange(password, newPassword, repeatedPassword);
        // For example, a current password with a new one of 7 characters gives SHORT_PASSWORD, and
        // nothing is sent.
        if (result != CredentialsValidator.ValidationResult.VALID) {
            withView(new CredentialsInvalidConsumer(result));
            return;
        }
        subscriptions.add(rpcApi.changePassword(password, newPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CredentialsModifiedAction(this), this::onModificationFailed));
    }

    private void onModificationFailed(Throwable error) {
        // Only a JsonRpcException carries a server code; every other error gets 0, which matches
        // none of the constants. Example: a JsonRpcException with code -32002 goes to
        // EmailAlreadyUsedConsumer.
        int code = error instanceof JsonRpcException ? ((JsonRpcException) error).mRpcError.code : 0;
        if (code == WRONG_PASSWORD) {
            withView(new CredentialsSecurityErrorConsumer(error));
        } else if (code == EMAIL_ALREADY_USED) {
            withView(new EmailAlreadyUsedConsumer(error));
        } else if (code == NOT_PERMITTED) {
            withView(new PermissionErrorConsumer(error));
        } else {
            withView(new CredentialsUnknownErrorConsumer(error));
        }
    }
}
