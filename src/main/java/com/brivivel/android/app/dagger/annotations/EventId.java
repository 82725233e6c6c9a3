package com.brivivel.android.app.dagger.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The id of the event that is open, or null. */
@Retention(RetentionPolicy.RUNTIME)
public @interface EventId {
}
