package app.viewactions;

import android.net.Uri;
import android.view.View;

import com.brivivel.android.app.adapters.FullscreenPhotoPagerAdapter;

import rx.functions.Action1;

public final class RetryErrorAction implements Action1<Throwable> {
    public final FullscreenPhotoPagerAdapter adapter;
    public final FullscreenPhotoPagerAdapter.ViewHolder holder;
    public final Uri uri;
    public final int position;

    public RetryErrorAction(FullscreenPhotoPagerAdapter adapter, FullscreenPhotoPagerAdapter.ViewHolder holder, Uri uri, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.uri = uri;
        this.position = position;
    }

    /**
     * On a load error, this hides the progress wheel and shows the retry view. A click then calls
     * adapter.retryLoading with the same holder, uri and position.
     */
    @Override
    public void call(Throwable throwable) {
        holder.progressWheel.hide();
        holder.retryHolder.setVisibility(View.VISIBLE);
        holder.retryContainer.setOnClickListener(view -> adapter.retryLoading(holder, uri, position, view));
    }
}
