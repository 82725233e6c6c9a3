/*
 * Rx callback that forwards each emitted feature list to the navigation presenter's view as its
 * custom features, going through the presenter's withView instead of a stored view.
 */
package app.lifecycle.menu.view.presenter.navigation;

import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.mvp.navigation.MenuNavigationPresenterImpl;

import java.util.List;

import rx.functions.Action1;

/**
 * Shows the custom features of the event.
 */
public final class CustomFeaturesHandler implements Action1<List<Feature>> {
    public final MenuNavigationPresenterImpl presenter;

    public CustomFeaturesHandler(MenuNavigationPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(List<Feature> features) {
        // The view gets the same list instance that was emitted upstream.
        presenter.withView(view -> view.onCustomFeaturesUpdated(features));
    }
}
