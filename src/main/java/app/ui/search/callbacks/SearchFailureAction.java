/*
 * Rx error callback that wraps each received Throwable in a SearchErrorConsumer and hands it to
 * the bound search presenter's withView.
 */
package app.ui.search.callbacks;

import com.brivivel.android.app.mvp.search.GlobalSearchPresenterImpl;

import rx.functions.Action1;

public final class SearchFailureAction implements Action1 {
    public final GlobalSearchPresenterImpl presenter;

    public SearchFailureAction(GlobalSearchPresenterImpl globalSearchPresenterImpl) {
        this.presenter = globalSearchPresenterImpl;
    }

    @Override
    public void call(Object obj) {
        this.presenter.withView(new SearchErrorConsumer((Throwable) obj));
    }
}
