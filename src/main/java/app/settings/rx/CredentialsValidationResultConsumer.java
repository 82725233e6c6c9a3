/*
 * Keeps a CredentialsValidator.ValidationResult and, when given a
 * CredentialsModificationPresenter.View, tells it that validation failed with that result.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenter;
import com.brivivel.android.app.mvp.settings.CredentialsValidator;

public final class CredentialsValidationResultConsumer implements Consumer {
    public final CredentialsValidator.ValidationResult validationResult;

    public CredentialsValidationResultConsumer(CredentialsValidator.ValidationResult validationResult) {
        this.validationResult = validationResult;
    }

    /**
     * The result is forwarded without any check. A non-view argument fails at the cast with
     * ClassCastException.
     */
    @Override
    public void accept(Object obj) {
        ((CredentialsModificationPresenter.View) obj).onCredentialsValidationFailed(this.validationResult);
    }
}
