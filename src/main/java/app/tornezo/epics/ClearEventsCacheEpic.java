/*
 * For each META_ACTION_CLEAR action that grabActionByPrefix picks, ClearEventsCacheMapper
 * overwrites the stored events with null, and the epic emits no actions. The Store it receives as
 * a GlobalAppEpic is not used.
 */
package app.tornezo.epics;

import app.support.rx.epics.EpicUtils;

import com.brivivel.android.app.data.tornezo.meta.GlobalAppEpic;
import com.brivivel.android.app.persistance.Persister;
import com.yheriatovych.tornezo.Store;

import rx.Observable;

/**
 * Reacts to the meta clear action.
 * Removes cached events from storage.
 */
public final class ClearEventsCacheEpic implements GlobalAppEpic {

    public final Persister persister;

    public ClearEventsCacheEpic(Persister persister) {
        this.persister = persister;
    }

    @Override
    public final Observable run(Observable action, Store store) {
        // No scheduler is applied, so the save runs inside switchMap on whatever thread delivers
        // the action.
        return EpicUtils.grabActionByPrefix("META_ACTION_CLEAR", action)
                .switchMap(new ClearEventsCacheMapper(persister));
    }
}
