/*
 * Shows full-screen photo pages that are downloaded to a cache file and then decoded.
 * onBindViewHolder resolves the page's image to a Uri. load then downloads it on an IO thread,
 * reporting percentages to the holder on the main thread, and afterwards decodes the file with
 * RxUtils.loadImage and passes the picture to ImageReadyAction. Errors go to RetryErrorAction,
 * which gets the adapter, holder, uri and position; retryLoading takes those same values and runs
 * load again. Each holder keeps its running load in its loading field, which is cancelled on
 * rebind, on retry and on recycle.
 */
package com.brivivel.android.app.adapters;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.viewactions.ImageLoadErrorAction;
import app.viewactions.ImageReadyAction;
import app.viewactions.ImageUriFunc;
import app.viewactions.ProgressStartAction;
import app.viewactions.ProgressUpdateAction;
import app.viewactions.RetryErrorAction;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.ContainsImage;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.brivivel.android.app.widget.progress.MaterialProgressView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * The pages of photos in full screen. A page downloads its photo, showing how far it has come,
 * then shows it zoomable; a failed load offers a retry.
 */
public class FullscreenPhotoPagerAdapter extends RecyclerView.Adapter<FullscreenPhotoPagerAdapter.ViewHolder> {
    /**
     * A single static OkHttpClient serves every adapter instance, so all downloads share one
     * connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * The list is kept as given; getItemCount and binding both read it directly.
     */
    private final List<? extends ContainsImage> images;

    public FullscreenPhotoPagerAdapter(List<? extends ContainsImage> images) {
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fullscreen_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // fromCallable runs the Uri lookup at subscription, on the binding thread, because no
        // scheduler is set; a failure goes to ImageLoadErrorAction instead of starting a download.
        Observable.fromCallable(new ImageUriFunc(images.get(position)))
                .subscribe(uri -> load(holder, uri, position), ImageLoadErrorAction.instance);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // Cancels the load so that a holder reused for another position does not receive the old
        // page's photo or progress.
        holder.loading.unsubscribe();
    }

    public void retryLoading(ViewHolder holder, Uri uri, int position, View clicked) {
        // Runs the whole load again from the download, writing to the same cache file as before;
        // the clicked view is not used.
        load(holder, uri, position);
    }

    private void load(ViewHolder holder, Uri uri, int position) {
        // Cancelling first keeps two loads from updating one holder after a rebind or retry; the
        // holder starts out already unsubscribed, so this call never meets null.
        holder.loading.unsubscribe();
        // Hides any retry prompt left from an earlier failure.
        holder.retryHolder.setVisibility(View.GONE);
        // The file name comes from the Uri's hash, so loads of the same address write to the same
        // file in the app's cache directory.
        File file = new File(holder.itemView.getContext().getCacheDir(), "photo-" + uri.hashCode());
        // The download's progress shows up to 90: decoding the picture is what remains.
        Observable<Bitmap> download = downloadTo(uri, file)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new ProgressUpdateAction(holder))
                .ignoreElements()
                .cast(Bitmap.class);
        // ignoreElements lets only completion or error through, so the decode from the file starts
        // only after the download has finished; cast just retypes that empty stream so that
        // concatWith accepts it.
        holder.loading = download
                .concatWith(RxUtils.loadImage(holder.itemView.getContext(), Uri.fromFile(file)))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new ProgressStartAction(holder))
                .subscribe(new ImageReadyAction(holder), new RetryErrorAction(this, holder, uri, position));
    }

    /** Writes the picture at the address to the file, giving the percentage done as it goes. */
    private static Observable<Integer> downloadTo(Uri uri, File file) {
        // BUFFER mode keeps every progress value even when the main thread is slower than the
        // download loop.
        return Observable.<Integer>create(emitter -> {
            try (Response response = client.newCall(new Request.Builder().url(uri.toString()).build()).execute();
                 OutputStream out = new FileOutputStream(file)) {
                ResponseBody body = response.body();
                // Throwing inside the try means that a non-2xx reply or a missing body reaches
                // onError through the catch, the same way a network failure does.
                if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code() + " for " + uri);
                InputStream in = body.byteStream();
                // contentLength is -1 when the server gives no length.
                long total = body.contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                // Copies 8 KB at a time until read returns -1 at the end of the stream.
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    // The product is computed as a long before the division, so large files do not
                    // overflow: 8192 of 200000 bytes gives 4. With an unknown or zero total, no
                    // progress is sent at all.
                    if (total > 0) emitter.onNext((int) (done * 100 / total));
                }
                // Completion is sent only after the last byte has been written to the file.
                emitter.onCompleted();
            } catch (IOException e) {
                emitter.onError(e);
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Binds the page's views; the loading field is written only by load.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final MaterialProgressView progressWheel;
        public final SubsamplingScaleImageView imageView;
        public final View retryHolder;
        public final View retryContainer;
        Subscription loading = Subscriptions.unsubscribed();

        ViewHolder(View view) {
            super(view);
            progressWheel = view.findViewById(R.id.progress_wheel);
            imageView = view.findViewById(R.id.image_view);
            retryHolder = view.findViewById(R.id.retry_holder);
            retryContainer = view.findViewById(R.id.retry_container);
        }
    }
}
