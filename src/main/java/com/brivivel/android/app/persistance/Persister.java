package com.brivivel.android.app.persistance;

import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's local cache: each value is kept as JSON in shared preferences, so that it lasts
 * across a restart of the app. Saving null removes the value.
 */
public class Persister {
    private final SharedPreferences preferences;
    private final Gson gson;

    public Persister(SharedPreferences preferences, Gson gson) {
        this.preferences = preferences;
        this.gson = gson;
    }

    public void save(StorageKey key, Object value) {
        if (value == null) {
            preferences.edit().remove(key.name).apply();
        } else {
            preferences.edit().putString(key.name, gson.toJson(value)).apply();
        }
    }

    public Object load(StorageKey key) {
        String json = preferences.getString(key.name, null);
        return json == null ? null : gson.fromJson(json, key.type);
    }
}
