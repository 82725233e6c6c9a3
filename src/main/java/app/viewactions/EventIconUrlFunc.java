/*
 * Reads the URL of the event card's icon only when call() runs, not when the function is built.
 */
package app.viewactions;

import com.brivivel.android.app.model.events.Event;

import rx.functions.Func0;

public final class EventIconUrlFunc implements Func0<String> {
    public final Event event;

    public EventIconUrlFunc(Event event) {
        this.event = event;
    }

    @Override
    public String call() {
        return event.card().icon().getURL();
    }
}
