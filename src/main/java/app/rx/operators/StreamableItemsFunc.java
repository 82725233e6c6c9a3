/*
 * Flattens a streamable into a stream of its items.
 */
package app.rx.operators;

import com.brivivel.android.app.data.Streamable;

import rx.Observable;
import rx.functions.Func1;

/**
 * Returns items of a streamable.
 */

public final class StreamableItemsFunc implements Func1<Streamable, Observable<?>> {
  
  public static final StreamableItemsFunc INSTANCE = new StreamableItemsFunc();
  
  @Override
  public Observable<?> call(Streamable streamable) {
    // Each item of getItems is emitted in order, then the stream completes, and an empty
    // collection completes at once.
    return Observable.from(streamable.getItems());
  }
}
