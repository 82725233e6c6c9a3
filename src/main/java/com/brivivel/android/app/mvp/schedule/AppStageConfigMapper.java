/*
 * Maps an AppStageConfig to its revision string through one stateless enum instance, and a
 * revision string is what AppStageConfigUpdate takes.
 */
package com.brivivel.android.app.mvp.schedule;

import com.brivivel.android.app.model.config.AppStageConfig;

import rx.functions.Func1;

/** The revision of the app's config. */
enum AppStageConfigMapper implements Func1<AppStageConfig, String> {
    INSTANCE;

    @Override
    public String call(AppStageConfig config) {
        return config.revision();
    }
}
