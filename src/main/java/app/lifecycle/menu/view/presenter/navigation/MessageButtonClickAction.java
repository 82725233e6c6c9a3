/*
 * Stateless consumer that, applied to the menu header's view, asks it to show the conversations
 * content; the shared INSTANCE serves every click.
 */
package app.lifecycle.menu.view.presenter.navigation;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.navigation.MenuHeaderPresenter;
import com.brivivel.android.app.ui.navigation.ContentTypes;
import com.brivivel.android.app.ui.navigation.SwitcherParams;
import com.brivivel.android.app.ui.navigation.params.Empty;

/**
 * Opens the user's conversations.
 */
public final class MessageButtonClickAction implements Consumer<MenuHeaderPresenter.View> {
    public static final MessageButtonClickAction INSTANCE = new MessageButtonClickAction();

    @Override
    public final void accept(MenuHeaderPresenter.View view) {
        // The content type alone picks the screen; Empty.create() fills the required params slot
        // and carries no data.
        view.onShowFragment(SwitcherParams.create(ContentTypes.CONVERSATIONS, Empty.create()));
    }
}
