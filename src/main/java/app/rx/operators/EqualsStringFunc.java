package app.rx.operators;

import rx.functions.Func1;

/**
 * Returns true if the string is equal to the expected value.
 */
public final class EqualsStringFunc implements Func1<String, Boolean> {
  
  public final String expected;
  
  public EqualsStringFunc(String expected) {
    this.expected = expected;
  }
  
  @Override
  public Boolean call(String actual) {
    // A null actual throws; a null expected simply never matches.
    return actual.equals(expected);
  }
}
