/*
 * Predicate that keeps an item only if it matches a fixed query.
 */
package app.rx.operators;

import com.brivivel.android.app.model.features.items.SearchableItem;
import com.brivivel.android.app.utils.Utils;

import rx.functions.Func1;

/**
 * Matches an item against the query string.
 */

public final class SearchableItemMatcher implements Func1<SearchableItem, Boolean> {
  public final String query;
  
  public SearchableItemMatcher(String query) {
      this.query = query;
  }
  
  @Override
  public Boolean call(SearchableItem searchableItem) {
    // Matching is left wholly to Utils.match, which is called with the query first and the item
    // second.
    return Utils.match(query, searchableItem);
  }
}
