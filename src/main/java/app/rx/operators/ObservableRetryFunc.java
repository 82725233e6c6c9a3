package app.rx.operators;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Emits entries newly added to the upstream lists once they have stayed there for three seconds.
 */

public final class ObservableRetryFunc implements Func1<Observable<List<Object>>, Observable<?>> {
  public static final ObservableRetryFunc INSTANCE = new ObservableRetryFunc();
  
  @Override
  public Observable<?> call(Observable<List<Object>> errors) {
    // ListDifference reads the first two lists, so each value reaching it must hold at least two;
    // e.g. [a] and [a,b] yield [b].
    return errors.buffer(2, 1)
        // keep the entries added since the previous list
        .flatMapIterable(ListDifference.INSTANCE)
        .flatMap(new TimeoutRetryFunc(errors));
  }
}
