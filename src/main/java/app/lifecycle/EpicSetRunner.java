/*
 * Combines a set of epics into one. run emits each epic in the set, runs it through EpicRunFunc
 * with the shared actions and state, and merges all of their outputs.
 */
package app.lifecycle;

import com.brivivel.android.app.data.tornezo.AppStageEpic;
import com.yheriatovych.tornezo.Cursor;

import java.util.Set;

import rx.Observable;

public final class EpicSetRunner implements AppStageEpic {

    public final Set<AppStageEpic> epics;

    public EpicSetRunner(Set<AppStageEpic> epics) {
        this.epics = epics;
    }

    @Override
    public Observable run(Observable actions, Cursor state) {
        // flatMap interleaves items in arrival order rather than grouping them by epic. An empty
        // set gives an observable that completes at once.
        return Observable.from(epics)
                .flatMap(new EpicRunFunc(actions, state));
    }
}
