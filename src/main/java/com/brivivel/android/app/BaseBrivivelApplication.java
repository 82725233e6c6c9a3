/*
 * Application subclass whose onCreate builds the dependency component first. It then sets up
 * Rollbar reporting, Timber logging, Keen analytics and a crash handler, and finally dispatches
 * the initial actions to the stores. Other code reaches the component through getComponent.
 */
package com.brivivel.android.app;

import android.app.Application;
import android.content.SharedPreferences;

import app.lifecycle.BuilderConfigProvider;
import app.lifecycle.CrashHandler;
import app.lifecycle.RollbarTree;

import com.brivivel.android.app.analytics.keen.BaseKeenHelper;
import com.brivivel.android.app.dagger.components.DaggerAppComponent;
import com.brivivel.android.app.data.tornezo.AppConfigs;
import com.brivivel.android.app.data.tornezo.AppSettings;
import com.brivivel.android.app.data.tornezo.BuilderEvents;
import com.rollbar.android.Rollbar;
import com.rollbar.notifier.sender.BufferedSender;
import com.rollbar.notifier.sender.SyncSender;

import timber.log.Timber;

/**
 * The app: at start it sets up crash reporting and error logging to Rollbar and builds the
 * composition root.
 */
public class BaseBrivivelApplication extends Application {

    private DaggerAppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built first because the preferences and both stores used later in onCreate come from it.
        component = new DaggerAppComponent(this);
        String token = getString(R.string.rollbar_access_token);
        // Reports go to the endpoint from ServerSettings; the buffered sender flushes right away
        // and then every 1000 ms.
        Rollbar.init(this, token, "production", false, false, builder -> builder
                .custom(new BuilderConfigProvider(this))
                .sender(new BufferedSender.Builder()
                        .sender(new SyncSender.Builder(ServerSettings.rollbarEndpoint()).accessToken(token).build())
                        .initialFlushDelay(0)
                        .flushFreq(1000)
                        .build())
                .build());
        Timber.plant(new RollbarTree(this));
        BaseKeenHelper.initializeKeen(this);
        SharedPreferences prefs = component.appPreferences();
        // The previous default handler is read before it is replaced and handed to CrashHandler
        // along with the preferences.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(prefs, Thread.getDefaultUncaughtExceptionHandler()));
        // starts the stores: the event's config and settings, and the user's list of events
        component.appStageStore.dispatch(AppConfigs.actions.reload(null));
        component.appStageStore.dispatch(AppSettings.actions.reload());
        // The user's events go to the global store, while config and settings go to the app stage
        // store.
        component.globalStore.dispatch(BuilderEvents.localEventsActions.load());
    }

    public DaggerAppComponent getComponent() {
        // Returns null if called before onCreate has run.
        return component;
    }
}
