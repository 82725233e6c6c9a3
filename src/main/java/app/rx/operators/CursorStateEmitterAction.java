/*
 * Bridges a cursor to an Rx emitter by subscribing an EmitterStateListener, emitting the current
 * state at once and cancelling the cursor subscription when the emitter is cancelled.
 */
package app.rx.operators;

import com.yheriatovych.tornezo.Cancelable;

import com.yheriatovych.tornezo.Cursor;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Emits the cursor's current state and every later state change.
 */

public final class CursorStateEmitterAction implements Action1<Emitter<Object>> {
  
  public final Cursor cursor;
  
  public CursorStateEmitterAction(Cursor cursor) {
    this.cursor = cursor;
  }
  
  @Override
  public void call(Emitter<Object> emitter) {
    final EmitterStateListener listener = new EmitterStateListener(emitter);
    final Cancelable subscription = cursor.subscribe(listener);
    
    // Subscribing comes first, so a change made right after subscribing still reaches the emitter.
    listener.onStateChanged(cursor.getState());
    emitter.setCancellation(new TornezoSubscription(subscription));
  }
}
