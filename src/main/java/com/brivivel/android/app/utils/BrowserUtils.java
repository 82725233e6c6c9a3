package com.brivivel.android.app.utils;

import android.app.Activity;
import android.content.Intent;

/** Pages opened from a screen, with the screen's toolbar colour where it gives one. */
public final class BrowserUtils {
    static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

    private BrowserUtils() {
    }

    /** A toolbar colour of -1 leaves the browser's own. */
    public static void openBrowser(Activity activity, int toolbarColor, String url) {
        Intent intent = IntentUtils.browserIntent(url);
        if (toolbarColor != -1) {
            intent.putExtra(EXTRA_TOOLBAR_COLOR, toolbarColor);
        }
        activity.startActivity(intent);
    }
}
