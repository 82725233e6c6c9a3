/*
 * Rx success callback that checks each SearchResult and, through the presenter's withView, sends
 * it to the view either as an empty search or as a result list.
 */
package app.ui.search.callbacks;

import com.brivivel.android.app.mvp.search.GlobalSearchPresenterImpl;

import rx.functions.Action1;

public final class SearchResultAction implements Action1 {
    public final GlobalSearchPresenterImpl presenter;

    public SearchResultAction(GlobalSearchPresenterImpl globalSearchPresenterImpl) {
        this.presenter = globalSearchPresenterImpl;
    }

    @Override
    public void call(Object obj) {
        GlobalSearchPresenterImpl.SearchResult searchResult = (GlobalSearchPresenterImpl.SearchResult) obj;
        // For empty results, only the query reaches onSearchEmpty. Otherwise the results go to
        // onSearchResult. A null results field throws NullPointerException.
        if (searchResult.results.isEmpty()) {
            this.presenter.withView(new SearchEmptyConsumer(searchResult));
        } else {
            this.presenter.withView(new SearchResultConsumer(searchResult));
        }
    }
}
