/*
 * For each subscriber, registers a new receiver with the context's local broadcast manager and
 * streams intents that match the filter until the subscriber unsubscribes.
 * BroadcastForwardReceiver carries the intents in, and UnregisterReceiverAction removes that
 * receiver.
 */
package app.rx.operators;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import rx.subscriptions.Subscriptions;

import rx.Observable;
import rx.Subscriber;

/**
 * Pipes local broadcast intents matching the filter to the subscriber through a {@link BroadcastForwardReceiver}.
 */

public final class BroadcastObservableOnSubscribe implements Observable.OnSubscribe<Intent> {
  public final Context context;
  public final IntentFilter filter;
  
  public BroadcastObservableOnSubscribe(Context context, IntentFilter filter) {
    this.context = context;
    this.filter = filter;
  }
  
  @Override
  public void call(Subscriber<? super Intent> subscriber) {
    // The manager is looked up on every subscription, so each subscriber gets its own receiver on
    // that manager.
    final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
    final BroadcastReceiver receiver = new BroadcastForwardReceiver(subscriber);
    
    // Cleanup is attached before registering, so unsubscribing always removes this receiver;
    // nothing here ever completes the stream.
    subscriber.add(Subscriptions.create(new UnregisterReceiverAction(manager, receiver)));
    manager.registerReceiver(receiver, filter);
  }
}
