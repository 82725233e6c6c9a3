package com.brivivel.android.app;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * The app as Android starts it, for the start and the tests (robolectric.properties names it):
 * Android creates the manifest's content providers before the app's onCreate, Robolectric none.
 */
public class HostedApplication extends BaseBrivivelApplication {

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.brivivel.conf3f4xqy.com.squareup.picasso");
        super.onCreate();
    }
}
