/*
 * Forwards each preference change to an emitter, keeping only the changed key.
 */
package app.rx.operators;

import android.content.SharedPreferences;

import rx.Emitter;

/**
 * Emits the keys of changed preferences.
 */

public final class PreferenceKeyEmitterListener implements SharedPreferences.OnSharedPreferenceChangeListener {
  
  public final Emitter emitter;
  
  public PreferenceKeyEmitterListener(Emitter emitter) {
    this.emitter = emitter;
  }
  
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // The preferences instance is dropped, and the stream never completes or errors from here.
    emitter.onNext(key);
  }
}
