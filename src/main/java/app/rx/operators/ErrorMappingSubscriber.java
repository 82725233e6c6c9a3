/*
 * Relays next and completion unchanged to the downstream subscriber and rewrites each error
 * through the mapper before passing it on. MapErrorOperator builds it with one subscriber as both
 * parent and downstream.
 */
package app.rx.operators;

import java.util.Arrays;

import rx.exceptions.CompositeException;

import rx.Subscriber;
import rx.functions.Func1;

/**
 * Forwards all calls downstream and applies provided rx.functions.Func1 in onError.
 */

public final class ErrorMappingSubscriber extends Subscriber {
  public final Subscriber downstream;
  public final Func1 errorMapper;
  
  public ErrorMappingSubscriber(Subscriber subscriber,
                                Subscriber downstream,
                                Func1 errorMapper) {
    // The true flag shares the parent's subscription list, so unsubscribing either one
    // unsubscribes both.
    super(subscriber, true);
    this.downstream = downstream;
    this.errorMapper = errorMapper;
  }

  @Override
  public void onCompleted() {
    downstream.onCompleted();
  }

  @Override
  public void onError(Throwable error) {
    try {
      // The mapper's result is cast to Throwable, so it must return one.
      downstream.onError((Throwable) errorMapper.call(error));
    } catch (Throwable t2) {
      // If the mapper throws, downstream still gets one error: a CompositeException holding the
      // mapper's failure first, then the original error.
      downstream.onError(new CompositeException(Arrays.asList(t2, error)));
    }
  }

  @Override
  public void onNext(Object o) {
    downstream.onNext(o);
  }
}
