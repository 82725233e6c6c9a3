/*
 * Turns a failed snapshot fetch into one reloadError action. HubSnapshotFetcher's inner stream
 * then completes normally instead of passing the error into the reload epic.
 */
package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.AppConfigs;
import com.yheriatovych.tornezo.Action;

import timber.log.Timber;

import rx.Observable;
import rx.functions.Func1;

/**
 * Logs a snapshot fetch failure and emits the reload-error action
 */
public final class AppConfigErrorMapper implements Func1<Throwable, Observable<Action>> {

    public final static AppConfigErrorMapper INSTANCE = new AppConfigErrorMapper();

    @Override
    public final Observable<Action> call(final Throwable error) {
        Timber.e(error, "failed to fetch snapshot");
        // Observable.just emits this single action and completes, and the action carries the
        // original throwable.
        return Observable.just(AppConfigs.actions.reloadError(error));
    }
}
