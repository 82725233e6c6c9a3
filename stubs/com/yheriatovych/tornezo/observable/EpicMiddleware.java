package com.yheriatovych.tornezo.observable;

import com.yheriatovych.tornezo.Action;
import com.yheriatovych.tornezo.Dispatcher;
import com.yheriatovych.tornezo.Middleware;
import com.yheriatovych.tornezo.Store;

import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Stand-in for the store library (not served): each action is reduced first, then handed to the
 * epic, whose outputs are dispatched to the store.
 */
public final class EpicMiddleware<State> implements Middleware<State> {
    private final Epic<State> epic;
    private final Subject<Action, Action> actions = PublishSubject.<Action>create().toSerialized();

    private EpicMiddleware(Epic<State> epic) {
        this.epic = epic;
    }

    public static <S> EpicMiddleware<S> create(Epic<S> epic) {
        return new EpicMiddleware<>(epic);
    }

    @Override
    public Dispatcher create(Store<State> store, Dispatcher nextDispatcher) {
        epic.run(actions, store).subscribe(store::dispatch);
        return action -> {
            nextDispatcher.dispatch(action);
            actions.onNext((Action) action);
        };
    }
}
