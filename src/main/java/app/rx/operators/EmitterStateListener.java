/*
 * Adapts the cursor state-change callback to an Rx emitter.
 */
package app.rx.operators;

import com.yheriatovych.tornezo.StateChangeListener;

import rx.Emitter;

/**
 * Forwards state changes to the emitter.
 */

public final class EmitterStateListener implements StateChangeListener {
  public final Emitter emitter;
  
  public EmitterStateListener(Emitter emitter) {
    this.emitter = emitter;
  }
  
  @Override
  public void onStateChanged(Object state) {
    // Each state is pushed only as a next value, and the emitter is never completed or errored
    // here.
    emitter.onNext(state);
  }
}
