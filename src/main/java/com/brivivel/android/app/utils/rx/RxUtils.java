/*
 * Static helpers that turn Android and library callbacks into RxJava 1 Observables, Singles and
 * Completables: cursors, local broadcasts, shared preferences, view layouts, Picasso and OkHttp.
 * The file also offers error-mapping operators, background-execution wrappers and two paginated
 * loaders. Each loader subscribes to the next page from inside the previous page's onNext and adds
 * every page Subscription to the one outer subscriber, so a single unsubscribe cancels the whole
 * chain. Image loading builds one scaled-down Picasso request. It then either blocks for the
 * bitmap on the io scheduler or delivers it through the SubscriberTarget adapter.
 */
package com.brivivel.android.app.utils.rx;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import app.rx.operators.ActionThenUnsubscribeAction;
import app.rx.operators.BroadcastObservableOnSubscribe;
import app.rx.operators.CallSingleOnSubscribe;
import app.rx.operators.CursorStateEmitterAction;
import app.rx.operators.ErrorForwardAction;
import app.rx.operators.EqualsStringFunc;
import app.rx.operators.ExplainedErrorMapper;
import app.rx.operators.KeyboardShownFunc;
import app.rx.operators.LastingAdditionsFunc;
import app.rx.operators.MapErrorOperator;
import app.rx.operators.MessageExplainingMapper;
import app.rx.operators.NegateBooleanFunc;
import app.rx.operators.ObservableSupplierFunc;
import app.rx.operators.OptionalWrapTransformer;
import app.rx.operators.PicassoCancelAction;
import app.rx.operators.PreferenceChangesAction;
import app.rx.operators.PresentOptionalTransformer;
import app.rx.operators.RpcErrorAction;
import app.rx.operators.SearchFilterCombiner;
import app.rx.operators.StreamableItemsFunc;
import app.rx.operators.SubscriptionCancelOperator;
import app.rx.operators.ViewLayoutObservable;

import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.data.Streamable;
import com.brivivel.android.app.model.features.items.SearchableItem;
import com.brivivel.android.app.rpc.RpcError;
import com.brivivel.android.app.utils.PhotoUtils;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.actions.Optional;
import com.brivivel.android.app.utils.images.PicassoProvider;
import com.jakewharton.rxbinding4.view.RxView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.yheriatovych.tornezo.Cursor;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;
import io.reactivex.rxjava3.core.BackpressureStrategy;

import okhttp3.Call;
import okhttp3.Response;

import rx.Completable;
import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class RxUtils {

    public final static Func1<Boolean, Boolean> not = NegateBooleanFunc.INSTANCE;

    public static <State> Observable<State> asObservable(final Cursor<State> cursor) {
        // LATEST backpressure keeps only the newest cursor state when downstream lags. The raw
        // cast adapts the emitter action to the caller's State type.
        return (Observable) Observable.create(new CursorStateEmitterAction(cursor),
                Emitter.BackpressureMode.LATEST);
    }

    /**
     * Creates completable from Action0.
     * <p>
     * Note: action will be called just when someone subscribes on Completable.
     *
     * @param action    Action0 to wrap.
     * @param scheduler Scheduler the action will be called on
     * @return new Completable
     */
    public static Completable async(Action0 action, Scheduler scheduler) {
        return Completable.fromAction(action)
                .subscribeOn(scheduler);
    }

    public static <T> Observable.Transformer<T, T> continueOnError() {
        // The raw cast lets one shared transformer instance serve every item type.
        return (Observable.Transformer) OptionalWrapTransformer.INSTANCE;
    }

    private static RequestCreator createImageRequest(Context context, Uri uri) {

        // The request is bounded by a square of this size. For example, with a maximum of 2048, a
        // 4000x3000 image is scaled to 2048x1536 by centerInside. onlyScaleDown leaves a 800x600
        // image untouched instead of enlarging it.
        int scaledSize = PhotoUtils.getMaxSupportedBitmapDimension();

        RequestCreator creator = PicassoProvider.get()
                .load(uri);
        creator.resize(scaledSize, scaledSize);
        creator.onlyScaleDown();
        creator.centerInside();
        return creator;
    }

    public static <T> Observable.Operator<T, T> doOnUnsubscribe(Action0 action) {
        // Returned as a lift operator. The raw cast lets one operator class serve every item type.
        return (Observable.Operator) new SubscriptionCancelOperator(action);
    }

    /**
     * Transform RxJava stream error into more grasp one.
     *
     * @param observable to handle
     * @param <T>        item type
     * @return new Observable with mapped error, if any.
     */
    public static <T> Observable<T> explainErrors(Observable<T> observable) {
        return observable.lift(RxUtils.mapError(ExplainedErrorMapper.INSTANCE));
    }

    public static <T> Observable.Operator<T, T> explainRpcErrors(String... fallbackMessages) {
        // The fallback messages go to the mapper unchanged, and the result is used with lift().
        return RxUtils.mapError(new MessageExplainingMapper(fallbackMessages));
    }

    public static <T> Observable.Transformer<Optional<T>, T> filterOptionalPresent() {
        return (Observable.Transformer) PresentOptionalTransformer.INSTANCE;
    }

    public static Observable<Intent> fromLocalBroadcast(Context context, IntentFilter intentFilter) {
        // unsafeCreate skips RxJava's protective wrapper, so the OnSubscribe itself must handle
        // unsubscription and call ordering.
        return Observable.unsafeCreate(new BroadcastObservableOnSubscribe(context, intentFilter));
    }

    /**
     * An OkHttp Call can be executed only once, so each subscription sends a copy of it.
     */
    public static Single<Response> fromOkCall(Call call) {
        return Single.create(new CallSingleOnSubscribe(call));
    }

    public static Observable<String> fromSharedPreferencesChanges(SharedPreferences preferences) {
        // With LATEST backpressure, a slow consumer sees only the most recent change event instead
        // of a queue of them.
        return Observable.create(
                new PreferenceChangesAction(preferences),
                Emitter.BackpressureMode.LATEST);
    }

    public static Observable<String> getSharedPrefUpdateObservable(SharedPreferences preferences,
                                                                   String key) {
        return fromSharedPreferencesChanges(preferences)
                .filter(new EqualsStringFunc(key));
    }

    public static Action1<Throwable> handleRpcError(Func1<RpcError, Boolean> criteria, Action1<Throwable> onError) {
        return new RpcErrorAction(criteria, onError);
    }

    public static Observable<Boolean> keyboardVisibilityObservable(View view) {
        // globalLayouts is an RxJava 3 source, converted to RxJava 1 with LATEST backpressure.
        // debounce collapses a burst of layout passes within 500 ms into one value.
        // distinctUntilChanged then emits only real flips between shown and hidden.
        return RxJavaInterop.toV1Observable(RxView.globalLayouts(view), BackpressureStrategy.LATEST)
                .map(new KeyboardShownFunc(view))
                .debounce(500L, TimeUnit.MILLISECONDS)
                .distinctUntilChanged();
    }

    /**
     * It will subscribe to observable provided by `supplier` starting from `startFrom` and keep
     * requesting the page that follows the greatest element of the previous one, until an empty page is returned.
     *
     * @param startFrom      start revision
     * @param supplier       Observable supplier function
     * @param keyFunc func used to get identifier
     * @param <T>            elementType
     * @return observable of loaded elements
     */
    public static <T> Observable<T> loadAllfromLastRev(String startFrom,
                                                       Func1<String, Observable<List<T>>> supplier,
                                                       Func1<T, String> keyFunc) {
        // The comparator picks the greatest item of each page, and the key of that item becomes
        // the start value for the next request.
        Comparator<T> comparator = Utils.compareBy(keyFunc);

        // The created source emits one Observable per page. concat subscribes to them in order, so
        // the items come out flattened, page by page.
        return Observable.concat(Observable.<Observable<T>>unsafeCreate(subscriber -> {
            subscribeToNestedChunks(startFrom, supplier, keyFunc, comparator, subscriber);
        }));
    }

    public static Observable<Bitmap> loadImage(Context context, Uri uri) {
        return async(() -> {
            try {
                // get() blocks until Picasso finishes, which is why this runs on the io scheduler.
                // Because the lambda returns a value, it resolves to the Func0 overload and yields
                // an Observable, not a Completable.
                return createImageRequest(context, uri).get();
            } catch (Throwable e) {
                // Func0.call cannot throw checked exceptions. propagate wraps them so that loading
                // failures reach onError.
                throw Exceptions.propagate(e);
            }
        }, Schedulers.io());
    }

    public static Single<Bitmap> loadImageBitmapSingle(Context context, Uri uri) {
        return Single.create(new Single.OnSubscribe<Bitmap>() {
            @Override
            public void call(final SingleSubscriber<? super Bitmap> subscriber) {

                // A fresh target is created per subscription, so concurrent subscribers never
                // share callbacks.
                SubscriberTarget target = new SubscriberTarget(subscriber);

                Subscription s = Subscriptions.create(
                        new PicassoCancelAction(target)
                );

                // The cancel subscription is attached before the load starts. Unsubscribing at any
                // point after that cancels the pending Picasso request.
                subscriber.add(s);

                // Picasso's into() must run on the main thread, so this Single has to be
                // subscribed there.
                createImageRequest(context, uri)
                        .into(target);
            }
        });
    }

    /**
     * It will subscribe to Observable provided by `supplier` and emit items until response
     * returned by the Observable is empty.
     *
     * @param startFrom      start cursor
     * @param supplier       Observable supplier function
     * @param <S> elementType
     * @return observable batches
     */
    @SuppressWarnings("unchecked")
    public static <S extends Streamable> Observable<S> loadStreamableFromLastCursor(String startFrom,
                                                                                    Func1<String, Observable<S>> supplier) {
        // Each emitted page supplies the cursor for the next request. Paging stops when a page
        // with no items arrives.
        return Observable.unsafeCreate(subscriber -> {
            subscribeToStreamableChunks(
                    startFrom,
                    supplier,
                    subscriber
            );
        });
    }

    public static <T> Observable.Operator<T, T> mapError(Func1<Throwable, Throwable> mapFunc1) {
        // The raw cast lets the operator be lifted onto an Observable of any item type.
        return (Observable.Operator) new MapErrorOperator(mapFunc1);
    }

    public static Observer<Object> nop() {
        // Every event is ignored, including errors, so failures delivered to this observer vanish
        // silently.
        return new Observer<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
            }
        };
    }

    public static <T> Observable<T> safeFrom(Iterable<T> iterable) {
        // A null iterable is treated like an empty one: the Observable completes without emitting.
        if (iterable == null) {
            return Observable.empty();
        }
        return Observable.from(iterable);
    }

    public static Subscription schedule(Action0 action, Scheduler scheduler) {
        // A new worker is created for each call. The worker is handed to the wrapping action
        // together with the task.
        final Scheduler.Worker worker = scheduler.createWorker();

        return worker.schedule(
                new ActionThenUnsubscribeAction(action, worker)
        );
    }

    public static <T extends SearchableItem> Observable<Observable<T>> search(Observable<String> queryObservable,
                                                                              Observable<Observable<T>> itemsObservable) {
        // combineLatest emits nothing until both sources have emitted once. After that, a new
        // query or a new item stream re-runs the filter combiner. distinctUntilChanged stops a
        // repeated identical query from triggering it again.
        return Observable.combineLatest(
                queryObservable.distinctUntilChanged(),
                itemsObservable,
                (Func2) SearchFilterCombiner.INSTANCE);
    }

    public static <T> Single<T> singleAsync(Func0<T> func) {
        // Defaults to the computation scheduler, so blocking work should use the two-argument
        // overload with an io scheduler.
        return singleAsync(func, Schedulers.computation());
    }

    public static <T> Single<T> singleAsync(Func0<T> func, Scheduler scheduler) {
        // fromCallable calls func once per subscription, on the given scheduler.
        return Single.fromCallable(func).subscribeOn(scheduler);
    }

    private static <T> void subscribeToNestedChunks(String start,
                                                    Func1<String, Observable<List<T>>> supplier,
                                                    Func1<T, String> mapper,
                                                    Comparator<T> comparator,
                                                    Subscriber<? super Observable<T>> subscriber) {
        // Each page request is a separate subscription to supplier. Only onNext and onError are
        // handled, so the chain ends only on an empty list or an error.
        Subscription subscription = supplier.call(start)
                .subscribe(nextList -> {
                    // An empty page is the stop signal for the whole traversal.
                    if (nextList.size() == 0) {
                        subscriber.onCompleted();
                    } else {
                        // emit page and continue
                        subscriber.onNext(Observable.from(nextList));

                        // If the page just emitted caused downstream to unsubscribe, no further
                        // page is requested.
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }

                        // The next start is the key of the page's greatest item. For example, if
                        // the comparator ranks the item keyed 12 highest among items keyed 5, 12
                        // and 9, the next call is supplier.call("12").
                        subscribeToNestedChunks(mapper.call(Collections.max(nextList, comparator)),
                                supplier,
                                mapper,
                                comparator,
                                subscriber);
                    }
                }, new ErrorForwardAction(subscriber));

        // Page subscriptions accumulate on the subscriber, one per page, so unsubscribing it
        // cancels whichever request is in flight.
        subscriber.add(subscription);
    }

    private static <S extends Streamable> void subscribeToStreamableChunks(String cursor,
                                                                         Func1<String, Observable<S>> supplier,
                                                                           Subscriber<? super S> subscriber) {
        Subscription subscription = supplier.call(cursor)
                .subscribe(nextList -> {
                    // A Streamable whose item list is empty completes the stream. That empty page
                    // itself is not emitted.
                    if (nextList.getItems().size() == 0) {
                        subscriber.onCompleted();
                    } else {
                        // emit page and continue
                        subscriber.onNext(nextList);

                        if (subscriber.isUnsubscribed()) {
                            return;
                        }

                        // Unlike the nested-chunk loader, the next position comes from the page's
                        // own cursor rather than from comparing items.
                        subscribeToStreamableChunks(nextList.getCursor(),
                                supplier,
                                subscriber);
                    }
                }, subscriber::onError);

        subscriber.add(subscription);
    }

    public static Action1<Throwable> track(String from) {
        // The from argument is ignored, and every error passed to the returned action is
        // discarded.
        return Actions.empty();
    }

    @SuppressWarnings("unchecked")
    public static <S extends Streamable<I>, I extends Identifiable> Observable<I>
    unwrapStreamables(Observable<S> streamableObservable) {
        // concatMap keeps pages in order while flattening each Streamable into its items. The raw
        // cast adapts the shared function to I.
        return (Observable) streamableObservable.concatMap(StreamableItemsFunc.INSTANCE);
    }

    public static Observable<Integer> visibilityObservable(View view) {
        return Observable.unsafeCreate(new ViewLayoutObservable(view));
    }

    /**
     * Transforms emissions of provided observable with the observable given by {@code supplier}.
     *
     * @param filterObservable to trigger supplier.
     * @param supplier         to be applied
     * @param <T> generic type
     * @return Observable of items
     */
    public static <T> Observable<T> visibleScrollableItems(Observable<?> filterObservable,
                                                           Func0<Observable<T>> supplier) {
        // Each filter emission subscribes to a fresh Observable from supplier. Consecutive equal
        // items are dropped, and publish shares one upstream subscription with the selector. The
        // whole chain is subscribed on the computation scheduler.
        return filterObservable
                .flatMap(new ObservableSupplierFunc((Func0) supplier))
                .distinctUntilChanged()
                .publish((Func1) LastingAdditionsFunc.INSTANCE)
                .subscribeOn(Schedulers.computation());
    }

    public static <T> Observable<T> async(Func0<T> func) {
        return async(func, Schedulers.computation());
    }

    public static <T> Observable<T> async(Func0<T> func, Scheduler scheduler) {
        // Observable counterpart of singleAsync. func runs once per subscription on the given
        // scheduler.
        return Observable.fromCallable(func)
                .subscribeOn(scheduler);
    }

    /**
     * Adapts Picasso's Target callbacks to one SingleSubscriber. Each callback checks
     * isUnsubscribed first, so a callback arriving after cancellation or after an earlier result
     * is dropped.
     */
    public static class SubscriberTarget implements Target {

        private final SingleSubscriber<? super Bitmap> subscriber;

        public SubscriberTarget(SingleSubscriber<? super Bitmap> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            if (!subscriber.isUnsubscribed()) {
                // The Picasso exception is not passed on. Subscribers receive only a
                // RuntimeException with a fixed message.
                subscriber.onError(new RuntimeException("Image loading error"));
                // When created by loadImageBitmapSingle, unsubscribing here also runs the attached
                // Picasso cancel action.
                subscriber.unsubscribe();
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Delivery is skipped when the flag is already set. After delivery, unsubscribe() is called on
            // the subscriber.
            if (!subscriber.isUnsubscribed()) {
                subscriber.onSuccess(bitmap);
                subscriber.unsubscribe();
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }
}
