package com.brivivel.android.app.model.features.guide;

import com.brivivel.android.app.model.features.base.Feature;

/** A feature that is a web page; enabled, it opens in the browser. */
public class WebViewFeature extends Feature {
    private Webview webview;

    public Webview webview() {
        return webview;
    }

    public static class Webview {
        private String url;
        private boolean enabled;

        public String url() {
            return url;
        }

        public boolean enabled() {
            return enabled;
        }
    }
}
