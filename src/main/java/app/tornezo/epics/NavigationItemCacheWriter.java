/*
 * Saves the selected navigation item, read as a String from the action's first value, under
 * StorageKeys.SELECTED_NAVIGATION_ITEM and then logs it.
 */
package app.tornezo.epics;

import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.persistance.StorageKeys;
import com.yheriatovych.tornezo.Action;

import timber.log.Timber;

import rx.functions.Action1;

public final class NavigationItemCacheWriter implements Action1<Action> {

    public final Persister persister;

    public NavigationItemCacheWriter(Persister persister) {
        this.persister = persister;
    }

    @Override
    public final void call(Action action) {
        // A first value that is not a String throws ClassCastException before anything is saved,
        // and the write runs on the calling thread.
        final String item = (String) action.values[0];
        persister.save(StorageKeys.SELECTED_NAVIGATION_ITEM, item);
        Timber.d("Selected navigation item cached: %s", item);
    }
}
