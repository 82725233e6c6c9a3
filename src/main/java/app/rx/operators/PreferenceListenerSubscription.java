/*
 * Unregisters one shared-preference listener when cancelled, for use as an emitter cancellation.
 */
package app.rx.operators;

import android.content.SharedPreferences;

import rx.functions.Cancellable;

/**
 * Unregisters the shared preference listener on cancellation.
 */

public final class PreferenceListenerSubscription implements Cancellable {
  public final SharedPreferences prefs;
  /**
   * This must be the same listener instance that was registered, or unregistering will not remove
   * it.
   */
  public final SharedPreferences.OnSharedPreferenceChangeListener listener;
  
  public PreferenceListenerSubscription(SharedPreferences prefs, SharedPreferences.OnSharedPreferenceChangeListener listener) {
    this.prefs = prefs;
    this.listener = listener;
  }
  
  @Override
  public void cancel() {
    // Cancelling removes only this listener and leaves other listeners on the same preferences
    // registered.
    prefs.unregisterOnSharedPreferenceChangeListener(listener);
  }
}
