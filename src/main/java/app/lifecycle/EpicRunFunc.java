/*
 * Runs one AppStageEpic against the actions stream and state cursor it captured. EpicSetRunner
 * passes it to flatMap, so every epic gets the same inputs.
 */
package app.lifecycle;

import com.brivivel.android.app.data.tornezo.AppStageEpic;
import com.yheriatovych.tornezo.Cursor;

import rx.Observable;
import rx.functions.Func1;

public final class EpicRunFunc implements Func1<AppStageEpic, Observable<?>> {
    public final Observable actions;
    public final Cursor state;

    public EpicRunFunc(Observable actions, Cursor state) {
        this.actions = actions;
        this.state = state;
    }

    @Override
    public Observable<?> call(AppStageEpic epic) {
        return epic.run(actions, state);
    }
}
