package app.rx.operators;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * Removes the entries of the first list from a copy of the second one.
 */

public final class ListDifference implements Func1<List<List<Object>>, List<Object>> {
  
  public static final ListDifference INSTANCE = new ListDifference();
  
  @Override
  public List<Object> call(List<List<Object>> lists) {
    List<Object> first = lists.get(0);
    // Copied so the source list is untouched; removeAll drops every occurrence, e.g. [a,b,a] minus
    // [a] gives [b].
    List<Object> rest = new ArrayList<>(lists.get(1));
    rest.removeAll(first);
    
    return rest;
  }
}
