package com.brivivel.android.app.dagger.components;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivel.android.app.BaseBrivivelApplication;

/**
 * The app's composition root, written by hand under the name of Dagger's generated component:
 * it creates the app's shared objects once and hands them to the screens.
 */
public final class DaggerAppComponent {

    public final BaseBrivivelApplication application;

    public DaggerAppComponent(BaseBrivivelApplication application) {
        this.application = application;
    }

    public SharedPreferences appPreferences() {
        return application.getSharedPreferences("app", Context.MODE_PRIVATE);
    }
}
