package com.brivivel.android.app.dagger.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Belongs to the whole app, not to one event: the global preferences. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ForApplication {
}
