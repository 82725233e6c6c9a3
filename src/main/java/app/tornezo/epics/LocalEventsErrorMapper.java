package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.BuilderEvents;
import com.yheriatovych.tornezo.Action;

import rx.functions.Func1;

/**
 * Maps a local events load failure to the load-failed action
 */
public final class LocalEventsErrorMapper implements Func1<Throwable, Action> {

    public final static LocalEventsErrorMapper INSTANCE = new LocalEventsErrorMapper();

    /**
     * The throwable is dropped. dataLoadFailed carries no error details, and nothing here logs the
     * cause.
     */
    @Override
    public final Action call(Throwable throwable) {
        return BuilderEvents.localEventsActions.dataLoadFailed();
    }
}
