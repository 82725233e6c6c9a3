/*
 * Stateless and shared as INSTANCE. It reports a saving failure to a ProfileEditingPresenter.View
 * with a new IllegalStateException whose message says the name is empty.
 */
package app.settings.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.settings.ProfileEditingPresenter;

public final class EmptyNameErrorConsumer implements Consumer {
    public static final EmptyNameErrorConsumer INSTANCE = new EmptyNameErrorConsumer();

    @Override
    public void accept(Object obj) {
        ((ProfileEditingPresenter.View) obj).onUserDataSavingFailed(new IllegalStateException("Name is empty"));
    }
}
