package com.brivivel.android.app.dagger.components;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.persistance.Persister;
import com.google.gson.Gson;

/**
 * The app's composition root, written by hand under the name of Dagger's generated component:
 * it creates the app's shared objects once and hands them to the screens.
 */
public final class DaggerAppComponent {

    public final BaseBrivivelApplication application;
    public final Gson gson = new Gson();
    public final Persister persister;

    public DaggerAppComponent(BaseBrivivelApplication application) {
        this.application = application;
        this.persister = new Persister(application.getSharedPreferences("cache", Context.MODE_PRIVATE), gson);
    }

    public SharedPreferences appPreferences() {
        return application.getSharedPreferences("app", Context.MODE_PRIVATE);
    }
}
