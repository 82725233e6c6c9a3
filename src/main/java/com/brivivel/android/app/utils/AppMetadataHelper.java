package com.brivivel.android.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** What the app's manifest says about it: whether it is the app of a single event. */
public class AppMetadataHelper {
    private final Bundle metadata;

    public AppMetadataHelper(Context context) {
        Bundle found;
        try {
            found = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            found = null;
        }
        metadata = found == null ? new Bundle() : found;
    }

    public boolean isSingle() {
        return metadata.getBoolean("single_event");
    }
}
