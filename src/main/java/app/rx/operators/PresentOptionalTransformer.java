/*
 * Drops empty optionals and unwraps the rest, so downstream sees only plain present values.
 */
package app.rx.operators;

import com.brivivel.android.app.utils.actions.Optional;

import rx.Observable;

/**
 * Filters out absent values and retrieves underlying ones.
 */
public final class PresentOptionalTransformer implements Observable.Transformer<Optional<?>, Object> {
  public static final PresentOptionalTransformer INSTANCE = new PresentOptionalTransformer();
  
  @Override
  public Observable<Object> call(Observable<Optional<?>> upstream) {
    // Filtering must come before get, because get is only called on optionals known to be present.
    return upstream
        .filter(Optional::isPresent)
        .map(Optional::get);
  }
}
