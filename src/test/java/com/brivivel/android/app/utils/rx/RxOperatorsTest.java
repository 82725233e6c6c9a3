/*
 * Checks the RxUtils helpers and OperatorToObservableSet by subscribing to small observables and
 * comparing what they emit, request or throw with fixed expectations. The nested Item and Page
 * types and the items, rpc and errorOf helpers build the inputs that each test feeds through the
 * operators. Tests that involve time use a TestScheduler, so actions run only when the test
 * triggers them or advances its clock. One test swaps the global computation scheduler through
 * RxJavaHooks, and it must reset the hooks before any other test runs.
 */
package com.brivivel.android.app.utils.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivivel.android.app.data.Identifiable;
import com.brivivel.android.app.data.Streamable;
import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.brivivel.android.app.model.features.items.SearchableItem;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.rpc.RpcError;
import com.brivivel.android.app.utils.actions.Optional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import rx.Observable;
import rx.exceptions.CompositeException;
import rx.observers.TestSubscriber;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/** RxJava 1 reads android.os.Build when it is on the class path, so these run in Robolectric too. */
@RunWith(RobolectricTestRunner.class)
public class RxOperatorsTest {

    /**
     * Test item whose key is the revision that the paging helper reads and whose text is what
     * search matches against.
     */
    static final class Item implements Identifiable, SearchableItem {
        final String key;
        Item(String key) { this.key = key; }
        /**
         * The null entry sits next to the real text, and the search test expects matching to get
         * past it without failing.
         */
        @Override public List<String> searchBy() { return Arrays.asList(null, "Item " + key); }
        @Override public String toString() { return key; }
    }

    /**
     * A page for the cursor-based loader; the test's last page has no items and a null cursor.
     */
    static final class Page implements Streamable<Item> {
        final List<Item> items; final String cursor;
        Page(List<Item> items, String cursor) { this.items = items; this.cursor = cursor; }
        @Override public List<Item> getItems() { return items; }
        @Override public String getCursor() { return cursor; }
    }

    /**
     * Builds one Item per key, in the order given; with no keys it gives an empty list.
     */
    static List<Item> items(String... keys) {
        return Arrays.stream(keys).map(Item::new).collect(Collectors.toList());
    }

    /**
     * Every error built here has code 403, which the handleRpcError predicates below test against.
     */
    static JsonRpcException rpc(String message) {
        return new JsonRpcException(new RpcError(403, message));
    }

    /**
     * Subscribes on the calling thread and returns the first error; it suits only observables that
     * fail synchronously, and get(0) throws if none failed.
     */
    static <T> Throwable errorOf(Observable<T> observable) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        return subscriber.getOnErrorEvents().get(0);
    }

    @Test
    public void asyncHelpersRunOnTheirSchedulers() {
        List<String> threads = new ArrayList<>();
        RxUtils.async(() -> { threads.add(Thread.currentThread().getName()); }, Schedulers.io()).await();
        assertEquals("ok", RxUtils.async(() -> "ok").toBlocking().single());
        // With no scheduler given, async runs on a computation thread, as the name prefix shows.
        assertTrue(RxUtils.async(() -> Thread.currentThread().getName()).toBlocking().single().startsWith("RxComputation"));
        assertEquals("one", RxUtils.singleAsync(() -> "one").toBlocking().value());
        assertEquals("two", RxUtils.singleAsync(() -> "two", Schedulers.io()).toBlocking().value());
        assertTrue(threads.get(0).startsWith("RxIoScheduler"));

        TestScheduler scheduler = new TestScheduler();
        List<String> ran = new ArrayList<>();
        // A TestScheduler runs nothing until triggerActions, so both actions stay queued at first
        // and the list is still empty.
        RxUtils.schedule(() -> ran.add("first"), scheduler);
        // Unsubscribing before the trigger cancels this action, so only "first" runs.
        RxUtils.schedule(() -> ran.add("dropped"), scheduler).unsubscribe();
        assertTrue(ran.isEmpty());
        scheduler.triggerActions();
        assertEquals(List.of("first"), ran);
    }

    @Test
    public void pagesAreRequestedUntilAnEmptyOne() {
        List<String> all = List.of("a", "b", "c", "d", "e");
        List<String> asked = new ArrayList<>();
        // Each page holds the next two keys after from, in reversed order, so the test can tell
        // which item the next request is keyed by.
        Observable<Item> loaded = RxUtils.loadAllfromLastRev("", from -> {
            asked.add(from);
            List<Item> page = items(all.stream().filter(k -> k.compareTo(from) > 0).limit(2).toArray(String[]::new));
            java.util.Collections.reverse(page);
            return Observable.just(page);
        }, item -> item.key);
        // Trace: from "" the page is [b, a]; from b it is [d, c]; from d it is [e]; from e it is
        // empty, which ends the loading. After [b, a] the next request comes from b, so it is not
        // keyed by the page's last item.
        assertEquals("[b, a, d, c, e]", loaded.toList().toBlocking().single().toString());
        assertEquals(List.of("", "b", "d", "e"), asked);

        // An empty first page ends the loading with no items.
        assertEquals(0, RxUtils.loadAllfromLastRev("", from -> Observable.just(new ArrayList<Item>()), (Item item) -> item.key)
                .count().toBlocking().single().intValue());

        List<String> cursors = new ArrayList<>();
        // The first and second calls return two items and a cursor named by the call count; the
        // third returns an empty page with a null cursor.
        Observable<Page> pages = RxUtils.loadStreamableFromLastCursor("start", cursor -> {
            cursors.add(cursor);
            return Observable.just(cursors.size() < 3 ? new Page(items("x" + cursors.size(), "y"), "after" + cursors.size()) : new Page(items(), null));
        });
        // unwrapStreamables flattens the pages into their items; the empty last page adds nothing.
        assertEquals("[x1, y, x2, y]", RxUtils.unwrapStreamables(pages).toList().toBlocking().single().toString());
        // Each request gets the cursor of the page before it, and loading stops after the empty
        // page.
        assertEquals(List.of("start", "after1", "after2"), cursors);
        assertEquals(0, RxUtils.loadStreamableFromLastCursor(null, cursor -> Observable.just(new Page(items(), null)))
                .count().toBlocking().single().intValue());
    }

    @Test
    public void errorsAreExplainedMappedOrHandled() {
        // An RPC error becomes an ExplainedException that carries the RPC message.
        Throwable explained = errorOf(RxUtils.explainErrors(Observable.error(rpc("Bad token"))));
        assertEquals(ExplainedException.class, explained.getClass());
        assertEquals("Bad token", explained.getMessage());
        IllegalStateException plain = new IllegalStateException("io");
        // Any other error is wrapped, and the original is kept as the cause.
        assertSame(plain, errorOf(RxUtils.explainErrors(Observable.error(plain))).getCause());

        // The arguments pair a substring with a message; the odd trailing argument is the message
        // for RPC errors that match no pair.
        Observable.Operator<Object, Object> explain = RxUtils.explainRpcErrors("denied", "No access", "taken", "Already used", "Try again");
        // "access denied" contains "denied", so it gets "No access".
        assertEquals("No access", errorOf(Observable.error(rpc("access denied")).lift(explain)).getMessage());
        assertEquals("Try again", errorOf(Observable.error(rpc("odd")).lift(explain)).getMessage());
        // Errors that are not RPC errors pass through as the same instance.
        assertSame(plain, errorOf(Observable.error(plain).lift(explain)));
        JsonRpcException unmatched = rpc("odd");
        // Without a trailing fallback, an RPC error that matches no pair passes through unchanged.
        assertSame(unmatched, errorOf(Observable.error(unmatched).lift(RxUtils.explainRpcErrors("denied", "No access"))));

        // When the mapping function itself throws, the test expects a CompositeException that
        // holds the new exception first and the original second.
        Throwable composite = errorOf(Observable.error(plain).lift(RxUtils.mapError(t -> { throw new ArithmeticException(); })));
        assertEquals(ArithmeticException.class, ((CompositeException) composite).getExceptions().get(0).getClass());
        assertSame(plain, ((CompositeException) composite).getExceptions().get(1));

        List<Throwable> handled = new ArrayList<>();
        // Only this call reaches the handler: code 403 passes the predicate.
        RxUtils.handleRpcError(error -> error.code == 403, handled::add).call(rpc("denied"));
        // The 500 predicate rejects the 403 error.
        RxUtils.handleRpcError(error -> error.code == 500, handled::add).call(rpc("denied"));
        // A plain exception never reaches the handler, even with a predicate that accepts
        // everything.
        RxUtils.handleRpcError(error -> true, handled::add).call(plain);
        assertEquals(1, handled.size());

        TestSubscriber<Integer> continued = new TestSubscriber<>();
        // The values emitted before the error are kept, and the error turns into a normal
        // completion.
        Observable.just(1, 2).concatWith(Observable.error(plain)).compose(RxUtils.<Integer>continueOnError()).subscribe(continued);
        continued.assertValues(1, 2);
        continued.assertCompleted();
    }

    @Test
    public void searchFiltersAndListsReportNewItems() {
        // The null first query lets every item through. "PE" then matches only "Item pear", so the
        // match ignores case.
        BehaviorSubject<String> query = BehaviorSubject.create((String) null);
        TestSubscriber<List<Item>> found = new TestSubscriber<>();
        RxUtils.search(query, Observable.just(Observable.from(items("apple", "pear")))).flatMap(Observable::toList).subscribe(found);
        query.onNext("PE");
        assertEquals("[[apple, pear], [pear]]", found.getOnNextEvents().toString());

        // The duplicate 3 is dropped, and Set.of compares without regard to order.
        Set<Integer> set = Observable.just(3, 1, 3, 2).lift(OperatorToObservableSet.<Integer>instance()).toBlocking().single();
        assertEquals(Set.of(1, 2, 3), set);

        TestScheduler scheduler = new TestScheduler();
        // Time-based operators inside visibleScrollableItems now run on virtual time; the hook is
        // global, so the finally block resets it.
        RxJavaHooks.setOnComputationScheduler(s -> scheduler);
        try {
            AtomicReference<List<String>> visible = new AtomicReference<>(List.of("a"));
            PublishSubject<Object> scrolled = PublishSubject.create();
            TestSubscriber<String> seen = new TestSubscriber<>();
            // Visible items are read again after each scroll. The test expects only b: a was
            // visible from the start, and c was visible only before a scroll that came within one
            // second.
            RxUtils.visibleScrollableItems(scrolled, () -> Observable.from(visible.get())).subscribe(seen);
            scheduler.triggerActions();
            scrolled.onNext(0);
            visible.set(List.of("a", "b", "c"));
            scrolled.onNext(0);
            scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
            visible.set(List.of("a", "b"));
            scrolled.onNext(0);
            scheduler.advanceTimeBy(3, TimeUnit.SECONDS);
            seen.assertValues("b");
        } finally {
            RxJavaHooks.reset();
        }
    }

    @Test
    public void smallOperators() {
        // not negates its Boolean argument.
        assertFalse(RxUtils.not.call(true));
        List<String> unsubscribed = new ArrayList<>();
        // never() does not complete, so the explicit unsubscribe is the only thing that can run
        // the action.
        Observable.never().lift(RxUtils.doOnUnsubscribe(() -> unsubscribed.add("done"))).subscribe().unsubscribe();
        assertEquals(List.of("done"), unsubscribed);
        // Empty Optionals are dropped and the present ones are unwrapped, in their original order.
        assertEquals(List.of(1, 2), Observable.just(Optional.of(1), Optional.<Integer>empty(), Optional.of(2))
                .compose(RxUtils.<Integer>filterOptionalPresent()).toList().toBlocking().single());
        // A null source gives an empty observable instead of failing.
        assertEquals(0, RxUtils.safeFrom(null).count().toBlocking().single().intValue());
    }
}
