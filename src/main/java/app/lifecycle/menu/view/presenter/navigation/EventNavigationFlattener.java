package app.lifecycle.menu.view.presenter.navigation;

import com.brivivel.android.app.model.features.base.Feature;

import java.util.List;

import rx.functions.Func1;

/**
 * The features that the event can navigate to, one at a time.
 */
public final class EventNavigationFlattener implements Func1<List<Feature>, Iterable<Feature>> {
    public static final EventNavigationFlattener INSTANCE = new EventNavigationFlattener();

    @Override
    public final Iterable<Feature> call(List<Feature> features) {
        return features;
    }
}
