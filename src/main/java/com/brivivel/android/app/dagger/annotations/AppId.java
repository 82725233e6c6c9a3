package com.brivivel.android.app.dagger.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The app's id (the builder_app_id string). */
@Retention(RetentionPolicy.RUNTIME)
public @interface AppId {
}
