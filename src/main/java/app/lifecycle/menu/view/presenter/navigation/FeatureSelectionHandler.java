/*
 * Rx callback that turns each emitted feature into a selection on the navigation presenter,
 * leaving what selection does to onFeatureSelected.
 */
package app.lifecycle.menu.view.presenter.navigation;

import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.mvp.navigation.MenuNavigationPresenterImpl;

import rx.functions.Action1;

/**
 * Selects the feature that the event navigates to.
 */
public final class FeatureSelectionHandler implements Action1<Feature> {
    public final MenuNavigationPresenterImpl presenter;

    public FeatureSelectionHandler(MenuNavigationPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Feature feature) {
        // Runs once per emitted feature, so several emissions select several times, in order.
        presenter.onFeatureSelected(feature);
    }
}
