package app.rx.operators;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Emits entries newly added to the upstream lists once they have stayed there for three seconds.
 */

public final class LastingAdditionsFunc implements Func1<Observable<List<Object>>, Observable<?>> {
  public static final LastingAdditionsFunc INSTANCE = new LastingAdditionsFunc();
  
  @Override
  public Observable<?> call(Observable<List<Object>> lists) {
    // ListDifference reads the first two lists, so each value reaching it must hold at least two;
    // e.g. [a] and [a,b] yield [b].
    return lists.buffer(2, 1)
        // keep the entries added since the previous list
        .flatMapIterable(ListDifference.INSTANCE)
        .flatMap(new DelayUnlessRemovedFunc(lists));
  }
}
