package app.rx.operators;

import b.s.a.c_2;
import b.s.a.i_2;

import q.x.b_2;

/**
 * Cancels a Tornezo store subscription by removing its listener from the store.
 */

public final class TornezoSubscription implements b_2 {
  public final c_2 subscription;
  
  public TornezoSubscription(c_2 subscription) {
    this.subscription = subscription;
  }
  
  @Override
  public void cancel() {
    // Casts to i_2; any other c_2 implementation passed in fails here with ClassCastException.
    i_2 storeSubscription = (i_2) subscription;
    storeSubscription.a.c.remove(storeSubscription.b);
  }
}
