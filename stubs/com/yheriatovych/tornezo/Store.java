/*
 * Chains the middlewares around the reducer, the last wrapped first, so the first middleware sees
 * each action first; actions dispatched while the chain is built are replayed afterwards, and
 * listeners hear only of a state that is a new object.
 */
package com.yheriatovych.tornezo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the store library (not served): holds the state, reduces each dispatched action
 * after the middlewares have seen it, and tells its listeners of each new state.
 */
public final class Store<State> implements Cursor<State>, Dispatcher {
    private final Reducer<State> reducer;
    private final List<StateChangeListener<State>> listeners = new CopyOnWriteArrayList<>();
    private final List<Object> early = new ArrayList<>();
    private Dispatcher dispatcher;
    private volatile State state;

    private Store(Reducer<State> reducer, State initialState, Middleware<State>[] middlewares) {
        this.reducer = reducer;
        this.state = initialState;
        synchronized (this) {
            Dispatcher next = this::reduce;
            for (int i = middlewares.length - 1; i >= 0; i--) {
                next = middlewares[i].create(this, next);
            }
            this.dispatcher = next;
        }
        // what an epic dispatched while the middlewares were being created
        for (Object action : early) {
            dispatch(action);
        }
    }

    @SafeVarargs
    public static <S> Store<S> create(Reducer<S> reducer, S initialState, Middleware<S>... middlewares) {
        return new Store<>(reducer, initialState, middlewares);
    }

    private void reduce(Object action) {
        if (!(action instanceof Action)) {
            throw new IllegalArgumentException("Not an Action: " + action);
        }
        State newState;
        synchronized (this) {
            State old = state;
            newState = reducer.reduce(old, (Action) action);
            state = newState;
            if (newState == old) return;
        }
        for (StateChangeListener<State> listener : listeners) {
            listener.onStateChanged(newState);
        }
    }

    @Override
    public void dispatch(Object action) {
        Dispatcher next;
        synchronized (this) {
            next = dispatcher;
            if (next == null) {
                early.add(action);
                return;
            }
        }
        next.dispatch(action);
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public Cancelable subscribe(StateChangeListener<State> listener) {
        listeners.add(listener);
        return () -> listeners.remove(listener);
    }
}
