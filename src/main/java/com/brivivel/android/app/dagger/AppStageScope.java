package com.brivivel.android.app.dagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an object that the composition root creates once for the app's stage. */
@Retention(RetentionPolicy.RUNTIME)
public @interface AppStageScope {
}
