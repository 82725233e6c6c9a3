package app.rx.operators;

import b.s.a.g_2;

import rx.Emitter;

/**
 * Forwards state changes to the emitter.
 */

public final class EmitterStateListener implements g_2 {
  public final Emitter emitter;
  
  public EmitterStateListener(Emitter emitter) {
    this.emitter = emitter;
  }
  
  @Override
  public void a(Object state) {
    // Every state is forwarded as is, with no filtering of repeats.
    emitter.onNext(state);
  }
}
