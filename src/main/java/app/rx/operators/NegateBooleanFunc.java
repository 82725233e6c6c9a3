/*
 * Flips a boolean, for use as a filter or map function.
 */
package app.rx.operators;

import rx.functions.Func1;

/**
 * Negates passed boolean value.
 */

public final class NegateBooleanFunc implements Func1<Boolean, Boolean> {
  
  public static final NegateBooleanFunc INSTANCE = new NegateBooleanFunc();
  
  @Override
  public Boolean call(Boolean aBoolean) {
    // A null input throws on unboxing.
    return !aBoolean;
  }
}
