package app.rx.operators;

import com.brivivel.android.app.utils.actions.Optional;

import rx.functions.Func1;

/**
 * Maps any error into empty optional thus swallowing it.
 */

public final class EmptyOptionalOnError implements Func1<Throwable, Optional<Object>> {
  public static final EmptyOptionalOnError INSTANCE = new EmptyOptionalOnError();
  
  @Override
  public Optional<Object> call(Throwable throwable) {
    // The throwable is ignored entirely, so every error type, expected or not, becomes empty.
    return Optional.empty();
  }
}
