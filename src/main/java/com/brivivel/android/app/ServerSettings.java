package com.brivivel.android.app;

/**
 * Addresses of the outside services. Each is a system property, so that the start and the tests
 * point them at the stand-ins on this machine.
 */
public final class ServerSettings {

    private ServerSettings() {
    }

    public static String rollbarEndpoint() {
        return System.getProperty("rollbar.endpoint", "https://api.rollbar.com/api/1/item/");
    }

    public static String keenEndpoint() {
        return System.getProperty("keen.endpoint", "https://analytics.example");
    }

    public static String rpcEndpoint() {
        return System.getProperty("rpc.endpoint", "https://hub.brivivel.com/api/rpc");
    }
}
