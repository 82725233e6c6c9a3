package com.brivivel.android.app.dagger.components;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.R;
import com.brivivel.android.app.analytics.keen.KeenHelper;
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
    public final KeenHelper keenHelper;

    public DaggerAppComponent(BaseBrivivelApplication application) {
        this.application = application;
        this.persister = new Persister(application.getSharedPreferences("cache", Context.MODE_PRIVATE), gson);
        this.keenHelper = new KeenHelper(application.getString(R.string.builder_app_id));
        keenHelper.persister = persister;
    }

    public SharedPreferences appPreferences() {
        return application.getSharedPreferences("app", Context.MODE_PRIVATE);
    }
}
