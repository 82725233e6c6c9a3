/*
 * Flattens a schedule into a stream of its sessions.
 */
package com.brivivel.android.app.mvp.schedule;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeatureExtensionsKt;
import com.brivivel.android.app.model.features.items.Session;

import rx.Observable;
import rx.functions.Func1;

/** The sessions of a schedule, one by one. */
enum FeatureSessions implements Func1<ScheduleFeature, Observable<Session>> {
    INSTANCE;

    @Override
    public Observable<Session> call(ScheduleFeature schedule) {
        // Observable.from emits each element of allSessions in iteration order and then completes,
        // so a schedule with no sessions completes without emitting anything.
        return Observable.from(ScheduleFeatureExtensionsKt.allSessions(schedule));
    }
}
