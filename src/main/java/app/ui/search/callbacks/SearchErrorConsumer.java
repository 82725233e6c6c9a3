/*
 * Holds a Throwable and forwards it to onSearchError of the GlobalSearchPresenter.View given to
 * accept.
 */
package app.ui.search.callbacks;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.search.GlobalSearchPresenter;

public final class SearchErrorConsumer implements Consumer {
    public final Throwable error;

    public SearchErrorConsumer(Throwable error) {
        this.error = error;
    }

    @Override
    public void accept(Object obj) {
        ((GlobalSearchPresenter.View) obj).onSearchError(this.error);
    }
}
