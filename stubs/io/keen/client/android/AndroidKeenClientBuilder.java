package io.keen.client.android;

import android.content.Context;

import io.keen.client.java.KeenClient;
import io.keen.client.java.KeenJsonHandler;

/**
 * Stand-in for the builder of Keen's Android module, which is not served: a builder of Keen's Java
 * client for an app, whose JSON goes through AndroidJsonHandler. The rest is the Java client's
 * defaults (events queued in memory, sent over HttpURLConnection), so the context goes unused.
 */
public class AndroidKeenClientBuilder extends KeenClient.Builder {

    public AndroidKeenClientBuilder(Context context) {
    }

    @Override
    protected KeenJsonHandler getDefaultJsonHandler() {
        return new AndroidJsonHandler();
    }
}
