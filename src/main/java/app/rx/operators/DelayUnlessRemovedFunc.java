package app.rx.operators;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Emits the item after three seconds unless the source first emits a list without it.
 */

public final class DelayUnlessRemovedFunc implements Func1<Object, Observable<?>> {
  
  public final Observable<List<Object>> source;
  
  public DelayUnlessRemovedFunc(Observable<List<Object>> source) {
    this.source = source;
  }
  
  @Override
  public Observable<?> call(final Object item) {
    final Observable single = Observable.just(item);
    final Observable delayed = single.delay(3L, TimeUnit.SECONDS);
    // ContainsNotFunc compares with equals; it turns true once a source list lacks the item, e.g.
    // [a,b] then [b] for a.
    final Observable removed = source.filter(new ContainsNotFunc(item));
    
    return delayed.takeUntil(removed);
  }
}
