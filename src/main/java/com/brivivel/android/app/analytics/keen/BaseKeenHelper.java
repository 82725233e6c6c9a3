package com.brivivel.android.app.analytics.keen;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.core.shared.util.support.functions.CollectionOutputSource;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import k.a.a.b.d;
import k.a.a.b.e_2;
import k.a.a.b.g_2;
import k.a.a.b.j_2;
import k.a.a.b.k_2;
import k.a.a.b.m.c_2;

import r.a.a;

public abstract class BaseKeenHelper {

    private final String collectionName;
    private final Handler reportHandler;

    /**
     * Each helper gets its own thread for reports. Posted events run one at a time, in the order
     * they were posted, and off the caller's thread.
     */
    public BaseKeenHelper(String collectionName) {
        HandlerThread handlerThread = new HandlerThread("KeenReportHandlerThread");
        handlerThread.start();
        reportHandler = new Handler(handlerThread.getLooper());
        this.collectionName = collectionName;
    }

    public static void initializeKeen(Context context) {
        try {
            g_2.b_2 builder = new k.a.a.a.b_2(context);
            builder.a_4 = new KeenUrlRewriter();
            g_2 client = builder.a();

            client.j = "https://analytics.example";
            client.i = new k_2("_", "_", "_");


            client.k_3 = new HashMap<String, Object>() {
                {
                    put("platform", "Android");
                    put("build", "v2.13.2.12");
                }
            };
            g_2.c_2 singleton = g_2.c_2.INSTANCE;
            // The first client installed stays; a later call builds a client and drops it.
            if (singleton.client == null) {
                singleton.client = client;
            }
        } catch (Exception e) {
            // On failure no client is installed, so sendEvent and reportEvent return at once.
            a.d.m(e, "Keen initialization error");
        }
    }

    public Map<String, Object> defaultProperties() {
        return new HashMap<>();
    }

    private Map<String, Object> createMap(String... keys) {
        Map<String, Object> options = defaultProperties();

        // Keys alternate name and value, so an odd-length array throws
        // ArrayIndexOutOfBoundsException on its last name. A pair with a null name or value is
        // skipped. A later pair replaces an earlier pair or default with the same name, so
        // ("action", "install") gives the defaults plus action=install.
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
     * Runs synchronously on the calling thread. Unlike sendEvent and reportEvent, it does not
     * check for an installed client first.
     */
    public void postEventSync(String[] keys) {
        g_2 keen = g_2.b();
        String collectionName = this.collectionName;
        Map<String, Object> confirmedOptions = createMap(keys);

        if (!keen.h) {
            keen.h(null);
        } else {
            k_2 project = keen.i;
            if (project == null) {
                keen.f(null, null, collectionName, confirmedOptions, null,
                        new IllegalStateException(
                                "No project specified, but no default project found"));
            } else {
                try {
                    Map<String, Object> allOptions = keen.n(project, collectionName, confirmedOptions, null);

                    final StringWriter writer = new StringWriter();
                    ((k.a.a.a.a) keen.c).c(writer, allOptions);
                    String json = writer.toString();

                    // close write resources
                    try {
                        writer.close();
                    } catch (IOException e) {
                        // not an interesting exception
                    }

                    try {
                        final Object response = keen.d.b(project.a_4, collectionName, json);
                        if (keen.d instanceof d) {
                            // Holding the lock across the read and the write-back keeps this
                            // update whole against other code locking the same object.
                            synchronized (keen.g) {
                                Map<String, Integer> totalAttempts = keen.c(project.a_4, collectionName);
                                // The entry is keyed by the response's hashCode written as a
                                // decimal string.
                                String eventKey = response.hashCode() + "";
                                totalAttempts.put(eventKey, 3);
                                keen.m(project.a_4, collectionName, totalAttempts);
                            }
                        }
                    } catch (IOException e) {
                        // Failed to set the event POST attempt count.
                        // The event was still queued and will we POSTed.
                        j_2.b("Failed to set the event POST attempt count. The event was still queued and will we POSTed.");
                    }
                } catch (Exception e) {
                    keen.f(null, null, collectionName, confirmedOptions, null, e);
                }
            }
        }
    }

    public void sendEvent(final String... keys) {
        if (g_2.c_2.INSTANCE.client == null) return;
        a.d.a("Keen send event: %s", Arrays.asList(keys));
        g_2 keen = g_2.b();

        String collectionName = this.collectionName;
        Map<String, Object> confirmedOptions = createMap(keys);

        if (!keen.h) {
            keen.h(null);
        } else {
            k_2 project = keen.i;
            if (project == null) {
                keen.f(null, null, collectionName, confirmedOptions, null,
                        new IllegalStateException(
                                "No project specified, but no default project found"));
            } else {
                try {
                    // Unlike reportEvent, this hands the event to the client's executor instead of
                    // the report thread.
                    keen.e.execute(new e_2(keen,
                            project, collectionName, confirmedOptions, null, null));
                } catch (Exception e) {
                    keen.f(null, null, collectionName, confirmedOptions, null, e);
                }
            }
        }
    }

    public void reportEvent(final String... keys) {
        if (g_2.c_2.INSTANCE.client == null) return;
        a.d.a("Keen send report: %s", Arrays.asList(keys));
        // The array is captured as passed, so a caller supplying its own array must not change it
        // before the task runs.
        reportHandler.post(() -> postEventSync(keys));
    }

    public void reportInstall() {
        reportEvent("action", "install");
    }

    public void reportSession() {
        reportEvent("action", "session");
    }

    // Strips the collection name from the URL path and hands it to the request body instead.
    public static class KeenUrlRewriter extends k.a.a.b.m.d {
        @Override
        public c_2 a(k.a.a.b.m.b_2 request) throws IOException {
            String[] urlPathParts = request.a.getPath().split("/");
            // A path whose last segment is "events" passes through unchanged. Any other last
            // segment is taken as the collection name, cut from the URL and carried with the body,
            // so ".../events/app1" is sent to ".../events".
            if (urlPathParts.length > 0 && !urlPathParts[urlPathParts.length - 1].equals("events")) {

                String pathLastPart = urlPathParts[urlPathParts.length - 1];
                URL url = new URL(request.a.toString().replace("/" + pathLastPart, ""));

                CollectionOutputSource collectionBody =
                        new CollectionOutputSource(request.d, pathLastPart);

                return super.a(new k.a.a.b.m.b_2(url, request.b, request.c,
                        collectionBody, request.e, 30000, 30000));
            }

            return super.a(request);
        }
    }
}
