package com.brivivel.android.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Intents that hand a page or a place to the apps that show them. */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** A view of the page; an address without a scheme is taken as http. */
    static Intent browserIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url.contains("://") ? url : "http://" + url));
    }

    public static void openBrowser(Context context, String url) {
        context.startActivity(browserIntent(url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void findLocationOnMap(Activity activity, String address) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }
}
