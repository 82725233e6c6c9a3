/*
 * Passes a throwable to the given subscriber's onError, so an error callback terminates that
 * subscriber.
 */
package app.rx.operators;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Forwards error to subscriber.
 */

public final class ErrorForwardAction implements Action1<Throwable> {
  
  public final Subscriber subscriber;
  
  public ErrorForwardAction(Subscriber subscriber) {
    this.subscriber = subscriber;
  }
  
  @Override
  public void call(Throwable throwable) {
    subscriber.onError(throwable);
  }
}
