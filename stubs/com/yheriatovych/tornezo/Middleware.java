package com.yheriatovych.tornezo;

/** Stand-in for the store library (not served): wraps the dispatcher that comes after it. */
public interface Middleware<State> {

    Dispatcher create(Store<State> store, Dispatcher nextDispatcher);
}
