package app.rx.operators;

import java.util.List;

import rx.functions.Func1;

/**
 * Returns true if collection does not contain a value.
 */

public final class ContainsNotFunc implements Func1<List<?>, Boolean> {

  public final Object value;

  public ContainsNotFunc(Object value) {
    this.value = value;
  }

  @Override
  public Boolean call(List<?> collection) {
    // Uses equals via List.contains, so a null value matches null entries.
    return !collection.contains(value);
  }
}
