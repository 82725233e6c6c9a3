/*
 * Consumer that, applied to a navigation view, asks it to open the feature given at construction.
 */
package app.lifecycle.menu.view.presenter.navigation;

import androidx.core.util.Consumer;

import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.mvp.navigation.MenuNavigationPresenter;

/**
 * Has the view open the selected feature.
 */
public final class FeatureSelectedAction implements Consumer<MenuNavigationPresenter.View> {
    public final Feature feature;

    public FeatureSelectedAction(Feature feature) {
        this.feature = feature;
    }

    @Override
    public final void accept(MenuNavigationPresenter.View view) {
        // The feature is handed over unchanged, and the view decides how to show it.
        view.openFeature(feature);
    }
}
