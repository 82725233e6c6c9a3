package com.brivivel.android.app.providers.datasets;

import com.yheriatovych.tornezo.Cancelable;
import com.yheriatovych.tornezo.Cursor;

import rx.Emitter;
import rx.Observable;

/** The states of a store as an Observable: the current one, then each new one. */
final class CursorStates {

    private CursorStates() {
    }

    static <S> Observable<S> of(Cursor<S> cursor) {
        return Observable.create(emitter -> {
            Cancelable cancelable = cursor.subscribe(emitter::onNext);
            emitter.setCancellation(cancelable::cancel);
            emitter.onNext(cursor.getState());
        }, Emitter.BackpressureMode.LATEST);
    }
}
