/*
 * Lifts a mapper into an operator that rewrites only errors, leaving next and completion
 * untouched.
 */
package app.rx.operators;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Map errors with provided func.
 */

public final class MapErrorOperator implements Observable.Operator<Object, Object> {
  
  public final Func1 mapper;
  
  public MapErrorOperator(Func1 mapper) {
    this.mapper = mapper;
  }
  
  @Override
  public Subscriber<? super Object> call(Subscriber<? super Object> subscriber) {
    // Parent and downstream are one subscriber, so subscriptions are shared and events go straight
    // to it.
    return new ErrorMappingSubscriber(subscriber, subscriber, mapper);
  }
}
