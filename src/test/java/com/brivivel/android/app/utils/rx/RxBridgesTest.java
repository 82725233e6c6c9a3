/*
 * Checks that RxUtils turns callback sources into rx 1 Observables and Singles: a store cursor,
 * local broadcasts, an OkHttp call, SharedPreferences changes, view-tree layout, and image
 * loading. Each bridge is subscribed with a TestSubscriber, its source is driven, then it is
 * unsubscribed and driven again to show that no more values arrive and that the listener is gone.
 * The image test loads a generated wide PNG to check downscaling, and a missing file to check the
 * error, advancing the main looper while it waits. ValueCursor is a small Cursor whose listener
 * list the test can inspect.
 */
package com.brivivel.android.app.utils.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivivel.android.app.StandIns;
import com.yheriatovych.tornezo.Cursor;
import com.yheriatovych.tornezo.StateChangeListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Single;
import rx.Subscription;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class RxBridgesTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Started once for the class; the HTTP call goes to StandIns.rollbar's url.
        StandIns.start();
    }

    /** A store's cursor over one value, as the store library hands it out. */
    static final class ValueCursor implements Cursor<String> {
        /**
         * Left open to the test, which checks that unsubscribing empties it.
         */
        final List<StateChangeListener<String>> listeners = new ArrayList<>();
        String state = "first";

        void set(String next) {
            state = next;
            // Listeners are notified from a copy, so one that removes itself during the callback
            // doesn't break the loop.
            new ArrayList<>(listeners).forEach(l -> l.onStateChanged(next));
        }

        @Override public String getState() { return state; }

        @Override public com.yheriatovych.tornezo.Cancelable subscribe(StateChangeListener<String> listener) {
            listeners.add(listener);
            // The Cancelable removes the listener again, which the test checks through listeners.
            return () -> listeners.remove(listener);
        }
    }

    @Test
    public void bridgesEmitUntilUnsubscribed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ValueCursor cursor = new ValueCursor();
        TestSubscriber<String> states = new TestSubscriber<>();
        Subscription subscription = RxUtils.asObservable(cursor).subscribe(states);
        cursor.set("second");
        subscription.unsubscribe();
        // The current state "first" comes on subscribe, then "second" from set.
        states.assertValues("first", "second");
        assertTrue(cursor.listeners.isEmpty());

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        TestSubscriber<Intent> intents = new TestSubscriber<>();
        subscription = RxUtils.fromLocalBroadcast(context, new IntentFilter("ping")).subscribe(intents);
        // The synchronous send delivers before unsubscribe is called.
        broadcasts.sendBroadcastSync(new Intent("ping"));
        subscription.unsubscribe();
        assertEquals("ping", intents.getOnNextEvents().get(0).getAction());
        // sendBroadcast returns false when no receiver matches, which shows that unsubscribing
        // unregistered the receiver.
        assertFalse(broadcasts.sendBroadcast(new Intent("ping")));

        // The server's base url plus the "rx-call" path.
        Request request = new Request.Builder().url(StandIns.rollbar.url() + "rx-call").build();
        Single<Response> call = RxUtils.fromOkCall(new OkHttpClient().newCall(request));
        assertEquals(200, call.toBlocking().value().code());
        // subscribed again, as a retry does, it sends the request again
        assertEquals(200, call.toBlocking().value().code());

        SharedPreferences prefs = context.getSharedPreferences("rx", Context.MODE_PRIVATE);
        TestSubscriber<String> keys = new TestSubscriber<>();
        TestSubscriber<String> oneKey = new TestSubscriber<>();
        Subscription all = RxUtils.fromSharedPreferencesChanges(prefs).subscribe(keys);
        subscription = RxUtils.getSharedPrefUpdateObservable(prefs, "b").subscribe(oneKey);
        prefs.edit().putString("a", "1").commit();
        prefs.edit().putString("b", "2").commit();
        all.unsubscribe();
        subscription.unsubscribe();
        prefs.edit().putString("b", "3").commit();
        // The all-keys bridge saw a and b, the one for "b" only b; the commit made after
        // unsubscribing reached neither.
        keys.assertValues("a", "b");
        oneKey.assertValues("b");

        Activity activity = Robolectric.setupActivity(Activity.class);
        View view = new View(activity);
        activity.setContentView(view);
        TestSubscriber<Integer> visibility = new TestSubscriber<>();
        TestSubscriber<Boolean> keyboard = new TestSubscriber<>();
        subscription = RxUtils.visibilityObservable(view).subscribe(visibility);
        RxUtils.keyboardVisibilityObservable(view).subscribe(keyboard);
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        view.setVisibility(View.GONE);
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        subscription.unsubscribe();
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        // The first layout gives VISIBLE and the next GONE; the layout pass after unsubscribing
        // adds nothing.
        visibility.assertValues(View.VISIBLE, View.GONE);
        // Up to five seconds are allowed for the single keyboard value.
        keyboard.awaitValueCount(1, 5, TimeUnit.SECONDS);
        keyboard.assertValues(false);
    }

    @Test
    public void imagesLoadThroughPicassoScaledDown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = File.createTempFile("wide", ".png");
        ImageIO.write(new BufferedImage(4096, 16, BufferedImage.TYPE_INT_RGB), "png", file);
        Bitmap bitmap = RxUtils.loadImage(context, Uri.fromFile(file)).toBlocking().single();
        // A 4096×16 image comes back 2048 pixels wide, scaled by half.
        assertEquals(2048, bitmap.getWidth());

        TestSubscriber<Bitmap> missing = new TestSubscriber<>();
        RxUtils.loadImageBitmapSingle(context, Uri.fromFile(new File(file.getParent(), "missing.png"))).subscribe(missing);
        // Up to 100 rounds of a 50 ms sleep plus 50 ms of main-looper time, about five seconds,
        // until the error arrives.
        for (int i = 0; i < 100 && missing.getOnErrorEvents().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("Image loading error", missing.getOnErrorEvents().get(0).getMessage());
    }
}
