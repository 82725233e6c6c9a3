package app.lifecycle.menu.view.presenter.navigation;

import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.guide.WebViewFeature;

import rx.functions.Func1;

/**
 * The event opens on a feature that shows in the content area, not on a web page.
 */
public final class EventNavigationTargetFilter implements Func1<Feature, Boolean> {
    public static final EventNavigationTargetFilter INSTANCE = new EventNavigationTargetFilter();

    @Override
    public final Boolean call(Feature feature) {
        return !(feature instanceof WebViewFeature);
    }
}
