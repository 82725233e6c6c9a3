/*
 * A fallback for a failed recommendations request: it logs the throwable and replaces it with a
 * response built by the no-arg constructor, so the stream goes on with a value instead of ending
 * in an error.
 */
package com.brivivel.android.app.mvp.schedule;

import com.brivivel.android.app.model.recommendations.SessionRecommendationsResponse;

import rx.functions.Func1;
import timber.log.Timber;

/** A failed request gives no recommendations. */
enum RecommendationsResponseMapper implements Func1<Throwable, SessionRecommendationsResponse> {
    INSTANCE;

    @Override
    public SessionRecommendationsResponse call(Throwable error) {
        Timber.e(error, "Session recommendations were not loaded");
        return new SessionRecommendationsResponse();
    }
}
