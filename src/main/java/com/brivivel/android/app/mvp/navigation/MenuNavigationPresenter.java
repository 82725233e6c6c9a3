/*
 * A contract for the navigation menu's entries: attach takes the view and a CompositeSubscription,
 * and the view gets the default feature id, hub settings, basic and custom feature lists, and
 * toggles for going back to events and for contact scan.
 */
package com.brivivel.android.app.mvp.navigation;

import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.settings.HubSettings;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/** The navigation menu's entries: the event's features and the app's own entries. */
public interface MenuNavigationPresenter {

    void attach(View view, CompositeSubscription subscriptions);

    /**
     * This is the only method of this presenter that returns a value; the caller gets a boolean
     * back for the selected feature.
     */
    boolean onFeatureSelected(Feature feature);

    interface View {

        void setDefaultSelectedFeature(String featureId);

        void showBackToEvents(boolean show);

        void onHubSettingsUpdated(HubSettings settings);

        void showContactScan(boolean show);

        void onBasicNavigationUpdated(List<Feature> features);

        void onCustomFeaturesUpdated(List<Feature> features);

        /**
         * A selected entry can reach the view either as a feature to open or as a URL to open.
         */
        void openFeature(Feature feature);

        void openUrl(String url);
    }
}
