package app.rx.operators;

import java.util.List;
import java.util.concurrent.TimeUnit;

import q.c0.a;
import q.y.a.j3;
import q.y.a.k1;
import q.y.a.x;
import q.y.e.m_2;

import rx.Observable;
import rx.functions.Func1;

/**
 * Emits the item after three seconds unless the source first emits a list without it.
 */

public final class TimeoutRetryFunc implements Func1<Object, Observable<?>> {
  
  public final Observable<List<Object>> source;
  
  public TimeoutRetryFunc(Observable<List<Object>> source) {
    this.source = source;
  }
  
  @Override
  public Observable<?> call(final Object item) {
    final Observable single = new m_2<>(item);
    final Observable delayed = Observable.p0(new x<>(single.f, new k1<>(3L, TimeUnit.SECONDS, a.a())));
    // ContainsNotFunc compares with equals; it turns true once a source list lacks the item, e.g.
    // [a,b] then [b] for a.
    final Observable removed = source.x(new ContainsNotFunc(item));
    
    return Observable.p0(new x<>(delayed.f, new j3<>(removed)));
  }
}
