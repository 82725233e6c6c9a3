package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.AppSettings;
import com.yheriatovych.tornezo.Action;

import rx.Observable;
import rx.functions.Func1;

/**
 * Each call builds a reloadError action from the given throwable and wraps it in Observable.just.
 */
public final class AppSettingsErrorMapper implements Func1<Throwable, Observable<Action>> {

    public static final AppSettingsErrorMapper INSTANCE = new AppSettingsErrorMapper();

    @Override
    public final Observable<Action> call(Throwable throwable) {
        return Observable.just(AppSettings.actions.reloadError(throwable));
    }
}
