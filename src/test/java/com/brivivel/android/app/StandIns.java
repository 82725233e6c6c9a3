package com.brivivel.android.app;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import standin.HttpCollector;
import standin.RpcServer;

/** Starts the stand-ins once and points the app's settings at them; called before the app is created. */
public final class StandIns {
    public static HttpCollector rollbar;
    public static RpcServer backend;

    public static synchronized void start() throws IOException {
        if (rollbar != null) return;
        rollbar = new HttpCollector("{\"err\":0,\"result\":{\"uuid\":\"0\"}}");
        System.setProperty("rollbar.endpoint", rollbar.url() + "api/1/item/");
        backend = new RpcServer(Path.of("stubs/standin/backend.json"));
        System.setProperty("rpc.endpoint", backend.url());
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
