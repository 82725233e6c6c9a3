package app.rx.operators;

import com.brivivel.android.app.utils.actions.Optional;
import com.brivivel.android.app.utils.rx.RxUtils;

import rx.Observable;

/**
 * Wraps values into optionals, maps an error to an empty optional and keeps only present values.
 */
public final class OptionalWrapTransformer implements Observable.Transformer<Object, Object> {
  
  public static final OptionalWrapTransformer INSTANCE = new OptionalWrapTransformer();
  
  @Override
  public Observable<Object> call(Observable<Object> source) {
    // EmptyOptionalOnError discards the throwable itself, so the cause of any failure is lost from
    // here on.
    return source
        .map(Optional::of)
        .onErrorReturn(EmptyOptionalOnError.INSTANCE)
        .compose(RxUtils.filterOptionalPresent());
  }
}
