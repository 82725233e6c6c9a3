package app.lifecycle.menu.view.presenter.navigation;

import com.brivivel.android.app.data.tornezo.BuilderEvents;
import com.brivivel.android.app.model.events.Event;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Orders the user's events for the menu: the featured ones first, in their featured order, then
 * the others as they came.
 */
public final class EventsSelector implements Func1<BuilderEvents, Observable<List<Event>>> {
    public static final EventsSelector INSTANCE = new EventsSelector();

    @Override
    public final Observable<List<Event>> call(BuilderEvents events) {
        List<Event> ordered = new ArrayList<>(events.events());
        List<String> featured = events.featuredOrder();
        ordered.sort((a, b) -> Integer.compare(rank(featured, a), rank(featured, b)));
        return Observable.just(ordered);
    }

    private static int rank(List<String> featured, Event event) {
        int index = featured.indexOf(event.id());
        return index < 0 ? featured.size() : index;
    }
}
