/*
 * Stores a validation result and reports it to a CredentialsModificationPresenter.View through
 * onCredentialsValidationFailed when accept is called with that view.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenter;
import com.brivivel.android.app.mvp.settings.CredentialsValidator;

public final class CredentialsValidationFailedConsumer implements Consumer {
    public final CredentialsValidator.ValidationResult validationResult;

    public CredentialsValidationFailedConsumer(CredentialsValidator.ValidationResult validationResult) {
        this.validationResult = validationResult;
    }

    /**
     * The stored result is passed as is. An argument of another type makes the cast throw
     * ClassCastException.
     */
    @Override
    public void accept(Object obj) {
        ((CredentialsModificationPresenter.View) obj).onCredentialsValidationFailed(this.validationResult);
    }
}
