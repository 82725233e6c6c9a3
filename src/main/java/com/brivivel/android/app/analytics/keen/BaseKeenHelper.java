/*
 * Wraps one global Keen analytics client. initializeKeen configures and installs it once, and each
 * helper instance then turns flat key/value string arguments into an event map filed under one
 * collection name. reportEvent hands the work to a private background looper, so
 * KeenClient.queueEvent runs off the caller's thread, in posting order. sendEvent builds the map
 * at once and uses addEventAsync instead. Subclasses supply per-event defaults through
 * defaultProperties, which createMap starts from, and every HTTP request the client makes passes
 * through KeenUrlRewriter.
 */
package com.brivivel.android.app.analytics.keen;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.core.shared.util.support.functions.CollectionOutputSource;

import com.brivivel.android.app.ServerSettings;

import io.keen.client.android.AndroidKeenClientBuilder;
import io.keen.client.java.KeenClient;
import io.keen.client.java.KeenProject;
import io.keen.client.java.http.Request;
import io.keen.client.java.http.Response;
import io.keen.client.java.http.UrlConnectionHttpHandler;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public abstract class BaseKeenHelper {

    private final String collectionName;
    /**
     * Each instance owns its own HandlerThread looper, so posted reports run one at a time in the
     * order posted; nothing here quits that thread.
     */
    private final Handler reportHandler;

    public BaseKeenHelper(String collectionName) {
        HandlerThread handlerThread = new HandlerThread("KeenReportHandlerThread");
        handlerThread.start();
        reportHandler = new Handler(handlerThread.getLooper());
        this.collectionName = collectionName;
    }

    public static void initializeKeen(Context context) {
        try {
            KeenClient.Builder builder = new AndroidKeenClientBuilder(context);
            builder.setHttpHandler(new KeenUrlRewriter());
            KeenClient client = builder.build();

            client.setBaseUrl("https://analytics.example");
            client.setDefaultProject(new KeenProject("_", "_", "_"));


            // The client attaches these properties to every event it sends, in addition to the map
            // built by createMap.
            client.setGlobalProperties(new HashMap<String, Object>() {
                {
                    put("platform", "Android");
                    put("build", "v2.13.2.12");
                }
            });
            // If a client is already installed, the freshly built one is discarded, so repeated
            // calls keep the first configuration. Any failure is only logged, and sendEvent and
            // reportEvent then return without doing anything.
            if (!KeenClient.isInitialized()) {
                KeenClient.initialize(client);
            }
        } catch (Exception e) {
            Timber.e(e, "Keen initialization error");
        }
    }

    public Map<String, Object> defaultProperties() {
        return new HashMap<>();
    }

    /**
     * Reads keys as alternating key, value pairs on top of defaultProperties. A pair with a null
     * on either side is skipped, and a repeated key keeps the last value. For example, ("action",
     * "view", "query", null) yields the defaults plus action=view. An odd number of strings throws
     * ArrayIndexOutOfBoundsException on the final key.
     */
    private Map<String, Object> createMap(String... keys) {
        Map<String, Object> options = defaultProperties();

        for (int index = 0; index < keys.length; index += 2) {
            String key = keys[index];
            String value = keys[index + 1];

            if (key != null && value != null) {
                options.put(key, value);
            }
        }
        return options;
    }

    /**
     * Reached through reportEvent, this runs on reportHandler's thread, so createMap and
     * defaultProperties are evaluated there. Unlike the other entry points, it does not check that
     * the client was initialized.
     */
    public void postEventSync(String[] keys) {
        KeenClient.client().queueEvent(collectionName, createMap(keys));
    }

    public void sendEvent(final String... keys) {
        if (!KeenClient.isInitialized()) return;
        Timber.d("Keen send event: %s", Arrays.asList(keys));
        KeenClient.client().addEventAsync(collectionName, createMap(keys));
    }

    public void reportEvent(final String... keys) {
        if (!KeenClient.isInitialized()) return;
        Timber.d("Keen send report: %s", Arrays.asList(keys));
        reportHandler.post(() -> postEventSync(keys));
    }

    public void reportInstall() {
        reportEvent("action", "install");
    }

    public void reportSession() {
        reportEvent("action", "session");
    }

    // Points the request at the keen.endpoint setting, keeping the path, then strips the collection
    // name from the URL path and hands it to the request body instead.
    public static class KeenUrlRewriter extends UrlConnectionHttpHandler {
        @Override
        public Response execute(Request request) throws IOException {
            // The endpoint contributes only scheme, host and port, because the original path plus
            // query is absolute and replaces the endpoint's own path.
            request = new Request(new URL(new URL(ServerSettings.keenEndpoint()), request.url.getFile()),
                    request.method, request.authorization, request.body, request.proxy, request.connectTimeout, request.readTimeout);
            String[] urlPathParts = request.url.getPath().split("/");
            // Example: for a path ending /events/clicks, the last segment is clicks. "/clicks" is
            // removed from the URL string, and clicks is wrapped with the body in
            // CollectionOutputSource, using 30000 ms timeouts. A path that already ends in events
            // is sent unchanged, with its original timeouts.
            if (urlPathParts.length > 0 && !urlPathParts[urlPathParts.length - 1].equals("events")) {

                String pathLastPart = urlPathParts[urlPathParts.length - 1];
                URL url = new URL(request.url.toString().replace("/" + pathLastPart, ""));

                CollectionOutputSource collectionBody =
                        new CollectionOutputSource(request.body, pathLastPart);

                return super.execute(new Request(url, request.method, request.authorization,
                        collectionBody, request.proxy, 30000, 30000));
            }

            return super.execute(request);
        }
    }
}
