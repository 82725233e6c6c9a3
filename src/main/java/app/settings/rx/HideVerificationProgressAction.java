/*
 * Rx callback that, for any item it receives, asks the bound EmailVerificationPresenterImpl to
 * call hideVerificationProgress on its view through withView.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.EmailVerificationPresenter;
import com.brivivel.android.app.mvp.settings.EmailVerificationPresenterImpl;

import rx.functions.Action1;

public final class HideVerificationProgressAction implements Action1 {
    public final EmailVerificationPresenterImpl presenter;

    public HideVerificationProgressAction(EmailVerificationPresenterImpl emailVerificationPresenterImpl) {
        this.presenter = emailVerificationPresenterImpl;
    }

    /**
     * The item is ignored, so every kind of emitted value ends the progress display the same way.
     * The cast fixes the Consumer's view type.
     */
    @Override
    public void call(Object obj) {
        this.presenter.withView((Consumer<EmailVerificationPresenter.View>) EmailVerificationPresenter.View::hideVerificationProgress);
    }
}
