/*
 * Combines a search query with an item stream, filtering only when a query is given.
 */
package app.rx.operators;

import com.brivivel.android.app.model.features.items.SearchableItem;

import rx.Observable;
import rx.functions.Func2;

/**
 * Filters items if a query is present.
 */

public final class SearchFilterCombiner implements Func2<String, Observable<SearchableItem>, Observable<SearchableItem>> {
  public static final SearchFilterCombiner INSTANCE = new SearchFilterCombiner();
  
  @Override
  public Observable<SearchableItem> call(String query,
                                         Observable<SearchableItem> list) {
    // A null query passes the stream through untouched, while an empty string is still filtered by
    // the matcher.
    return query != null
        ? list.filter(new SearchableItemMatcher(query))
        : list;
  }
}
