package app.rx.operators;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Ignores its input and returns a fresh observable from the supplier.
 */

public final class ObservableSupplierFunc implements Func1<Object, Observable<?>> {
  
  public final Func0<Observable<?>> supplier;
  
  public ObservableSupplierFunc(Func0<Observable<?>> supplier) {
    this.supplier = supplier;
  }
  
  @Override
  public Observable<?> call(Object ignored) {
    // The supplier is called on every invocation, so each input gets a freshly built observable.
    return supplier.call()
        .toList();
  }
}
