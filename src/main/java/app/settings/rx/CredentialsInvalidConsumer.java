/*
 * Wraps a CredentialsValidator.ValidationResult so it can be delivered later to a
 * CredentialsModificationPresenter.View as a failed credentials validation.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.CredentialsModificationPresenter;
import com.brivivel.android.app.mvp.settings.CredentialsValidator;

public final class CredentialsInvalidConsumer implements Consumer {
    public final CredentialsValidator.ValidationResult validationResult;

    public CredentialsInvalidConsumer(CredentialsValidator.ValidationResult validationResult) {
        this.validationResult = validationResult;
    }

    /**
     * Casts the argument to the view type and forwards the stored result unchanged. Any other
     * argument type throws ClassCastException.
     */
    @Override
    public void accept(Object obj) {
        ((CredentialsModificationPresenter.View) obj).onCredentialsValidationFailed(this.validationResult);
    }
}
