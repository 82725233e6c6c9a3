/*
 * Operator that leaves events untouched and runs an action when the subscriber is unsubscribed.
 */
package app.rx.operators;

import rx.subscriptions.Subscriptions;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;

/**
 * Runs the action when the subscriber is unsubscribed.
 */

public final class SubscriptionCancelOperator implements Observable.Operator<Object, Object> {
  
  public final Action0 action;
  
  public SubscriptionCancelOperator(Action0 action) {
    this.action = action;
  }
  
  @Override
  public Subscriber<? super Object> call(Subscriber<? super Object> subscriber) {
    subscriber.add(Subscriptions.create(action));
    // The same subscriber is returned, so values pass through unchanged; only the unsubscribe hook
    // is added.
    return subscriber;
  }
}
