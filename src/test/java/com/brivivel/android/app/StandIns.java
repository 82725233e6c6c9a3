package com.brivivel.android.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.HttpCollector;
import standin.RpcServer;

/** Starts the stand-ins once and points the app's settings at them; called before the app is created. */
public final class StandIns {
    public static HttpCollector rollbar;
    public static HttpCollector keen;
    public static RpcServer backend;

    public static synchronized void start() throws IOException {
        if (rollbar != null) return;
        rollbar = new HttpCollector(HttpCollector::rollbarReply);
        System.setProperty("rollbar.endpoint", rollbar.url() + "api/1/item/");
        keen = new HttpCollector(HttpCollector::keenReply);
        System.setProperty("keen.endpoint", keen.url());
        backend = new RpcServer(Path.of("stubs/standin/backend.json"));
        System.setProperty("rpc.endpoint", backend.url());
    }

    /** Waits up to 15 seconds for the condition (a loaded machine is slow), running the main looper's tasks before each check. */
    public static void awaitOnMain(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The Keen event of the app's collection with all the pairs given, once the screen has paused and sent what was queued. */
    public static Map<String, Object> keenEvent(ActivityController<?> screen, String... pairs) throws InterruptedException {
        List<Map<String, Object>> found = new ArrayList<>();
        awaitOnMain(() -> {
            screen.pause().resume();
            for (String request : keen.received()) {
                Map<String, List<Map<String, Object>>> batch = new Gson().fromJson(request.substring(request.indexOf(' ')),
                        new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
                for (Map<String, Object> event : batch.getOrDefault("conf3f4xqy", List.of())) {
                    boolean all = true;
                    for (int p = 0; p < pairs.length; p += 2) all &= pairs[p + 1].equals(event.get(pairs[p]));
                    if (all) found.add(event);
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** Waits up to ten seconds for requests to the collector that contain the text. */
    public static List<String> await(HttpCollector collector, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<String> found = collector.received().stream().filter(r -> r.contains(text)).collect(Collectors.toList());
            if (!found.isEmpty()) return found;
            Thread.sleep(100);
        }
        return List.of();
    }
}
