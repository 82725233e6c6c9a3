/*
 * When given a GlobalSearchPresenter.View, passes the results collection of the stored
 * SearchResult to onSearchResult. The query is not forwarded.
 */
package app.ui.search.callbacks;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.search.GlobalSearchPresenter;
import com.brivivel.android.app.mvp.search.GlobalSearchPresenterImpl;

public final class SearchResultConsumer implements Consumer {
    public final GlobalSearchPresenterImpl.SearchResult searchResult;

    public SearchResultConsumer(GlobalSearchPresenterImpl.SearchResult searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * SearchResultAction builds this consumer for non-empty results.
     */
    @Override
    public void accept(Object obj) {
        ((GlobalSearchPresenter.View) obj).onSearchResult(this.searchResult.results);
    }
}
