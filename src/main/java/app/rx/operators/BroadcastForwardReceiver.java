/*
 * Adapts a broadcast receiver to Rx by handing every received intent to one subscriber as a next
 * value.
 */
package app.rx.operators;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import rx.Subscriber;

/**
 * Receives broadcasts and sends them into a subscriber.
 */

public final class BroadcastForwardReceiver extends BroadcastReceiver {
  public final Subscriber subscriber;
  
  public BroadcastForwardReceiver(Subscriber subscriber) {
    this.subscriber = subscriber;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    // The subscriber is raw-typed, so the intent is passed unchecked, and the receiver never
    // completes or errors it.
    subscriber.onNext(intent);
  }
}
