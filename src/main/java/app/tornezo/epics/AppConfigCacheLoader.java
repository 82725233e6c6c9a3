package app.tornezo.epics;

import com.brivivel.android.app.data.tornezo.AppConfigs;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.persistance.StorageKeys;
import com.brivivel.android.app.utils.actions.Optional;
import com.yheriatovych.tornezo.Action;

import java.util.concurrent.Callable;

/**
 * Reads the cached app config: the action that puts it in the state, or nothing when none is cached.
 */
public final class AppConfigCacheLoader implements Callable<Optional<Action>> {

    public final Persister persister;

    public AppConfigCacheLoader(Persister persister) {
        this.persister = persister;
    }

    @Override
    public final Optional<Action> call() {
        final AppStageConfig config = (AppStageConfig) persister.load(StorageKeys.APP_STAGE_CONFIG);
        return config == null ? Optional.<Action>empty() : Optional.of(AppConfigs.actions.updated(config));
    }
}
