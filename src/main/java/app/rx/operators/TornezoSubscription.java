/*
 * Adapts a Tornezo cancelable to Rx's Cancellable for an emitter.
 */
package app.rx.operators;

import com.yheriatovych.tornezo.Cancelable;

import rx.functions.Cancellable;

/**
 * Cancels a Tornezo store subscription through its Cancelable.
 */

public final class TornezoSubscription implements Cancellable {
  public final Cancelable subscription;
  
  public TornezoSubscription(Cancelable subscription) {
    this.subscription = subscription;
  }
  
  @Override
  public void cancel() {
    // Cancelling the emitter cancels the cursor subscription through this call.
    subscription.cancel();
  }
}
