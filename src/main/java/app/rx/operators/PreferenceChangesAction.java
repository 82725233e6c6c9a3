/*
 * Streams the keys of changed preferences until the emitter is cancelled.
 * PreferenceKeyEmitterListener emits the keys, and PreferenceListenerSubscription unregisters the
 * listener.
 */
package app.rx.operators;

import android.content.SharedPreferences;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Observes preference key changes.
 */

public final class PreferenceChangesAction implements Action1<Emitter<String>> {
  
  public final SharedPreferences prefs;
  
  public PreferenceChangesAction(SharedPreferences prefs) {
    this.prefs = prefs;
  }
  
  @Override
  public void call(Emitter<String> emitter) {
    final SharedPreferences.OnSharedPreferenceChangeListener listener =
        new PreferenceKeyEmitterListener(emitter);
    
    // Cancellation is set before registering, so the listener is always unregistered by the same
    // object that holds it.
    emitter.setCancellation(new PreferenceListenerSubscription(prefs, listener));
    prefs.registerOnSharedPreferenceChangeListener(listener);
  }
}
