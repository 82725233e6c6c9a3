/*
 * Takes a SearchResult and tells a GlobalSearchPresenter.View that the search found nothing,
 * passing only the result's query field.
 */
package app.ui.search.callbacks;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.search.GlobalSearchPresenter;
import com.brivivel.android.app.mvp.search.GlobalSearchPresenterImpl;

public final class SearchEmptyConsumer implements Consumer {
    public final GlobalSearchPresenterImpl.SearchResult searchResult;

    public SearchEmptyConsumer(GlobalSearchPresenterImpl.SearchResult searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * SearchResultAction chooses this consumer when the results collection is empty.
     */
    @Override
    public void accept(Object obj) {
        ((GlobalSearchPresenter.View) obj).onSearchEmpty(this.searchResult.query);
    }
}
