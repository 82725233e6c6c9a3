package com.brivivel.android.app.providers.datasets;

import com.brivivel.android.app.data.tornezo.AppConfigs;
import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.yheriatovych.tornezo.Store;

import rx.Observable;

/** The app stage config of the store, and its reload. */
public class AppConfigsProvider {
    private final Store<AppStageState> store;

    public AppConfigsProvider(Store<AppStageState> store) {
        this.store = store;
    }

    public AppStageConfig getAppStageConfig() {
        return store.getState().configs().appConfig();
    }

    /** Each new config; none while there is none. */
    public Observable<AppStageConfig> appStageConfigUpdates() {
        return RxUtils.asObservable(store).map(state -> state.configs().appConfig()).filter(config -> config != null)
                .distinctUntilChanged();
    }

    /** The configs' state, whose loading() tells whether a reload runs. */
    public Observable<AppConfigs> viewState() {
        return RxUtils.asObservable(store).map(AppStageState::configs).distinctUntilChanged();
    }

    /** Asks for the snapshot newer than the config held. */
    public void reload() {
        AppStageConfig config = getAppStageConfig();
        store.dispatch(AppConfigs.actions.reload(config == null ? null : config.revision()));
    }
}
