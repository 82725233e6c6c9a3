package com.yheriatovych.tornezo;

/** Stand-in for the store library (not served): takes an action to the store. */
public interface Dispatcher {

    void dispatch(Object action);
}
