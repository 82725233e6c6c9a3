package app.tornezo.epics;

import rx.Observable;
import rx.functions.Func1;

public final class AttendeesErrorMapper implements Func1<Throwable, Observable> {

    public final static AttendeesErrorMapper INSTANCE = new AttendeesErrorMapper();

    /**
     * Every throwable is discarded, and the result is always the shared Observable.empty().
     */
    @Override
    public final Observable call(Throwable throwable) {
        return Observable.empty();
    }
}
