/*
 * Stateless consumer that has the menu header's view switch to the share-info content; the single
 * INSTANCE serves every click because nothing is stored.
 */
package app.lifecycle.menu.view.presenter.navigation;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.navigation.MenuHeaderPresenter;
import com.brivivel.android.app.ui.navigation.ContentTypes;
import com.brivivel.android.app.ui.navigation.SwitcherParams;
import com.brivivel.android.app.ui.navigation.params.Empty;

/**
 * Opens the sharing of the user's contact info.
 */
public final class ShareInfoButtonClickAction implements Consumer<MenuHeaderPresenter.View> {
    public static final ShareInfoButtonClickAction INSTANCE = new ShareInfoButtonClickAction();

    @Override
    public final void accept(MenuHeaderPresenter.View view) {
        // As with the other header buttons, the content type picks the screen and Empty.create()
        // supplies params that carry no data.
        view.onShowFragment(SwitcherParams.create(ContentTypes.SHARE_INFO, Empty.create()));
    }
}
