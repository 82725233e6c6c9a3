package app.rx.operators;

import java.util.List;

import q.y.a.d1;
import q.y.a.x;

import rx.Observable;
import rx.functions.Func1;

/**
 * Emits entries newly added to the upstream lists once they have stayed there for three seconds.
 */

public final class ObservableRetryFunc implements Func1<Observable<List<Object>>, Observable<?>> {
  public static final ObservableRetryFunc INSTANCE = new ObservableRetryFunc();
  
  @Override
  public Observable<?> call(Observable<List<Object>> errors) {
    final d1 op = new d1<>(2, 1);
    
    // ListDifference reads the first two lists, so each value reaching it must hold at least two;
    // e.g. [a] and [a,b] yield [b].
    return Observable.p0(new x<>(errors.f, op))
        // keep the entries added since the previous list
        .B(ListDifference.INSTANCE)
        .A(new TimeoutRetryFunc(errors));
  }
}
