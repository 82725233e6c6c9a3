package com.yheriatovych.tornezo;

/** Stand-in for the store library (not served): told of each new state of a cursor. */
public interface StateChangeListener<State> {

    void onStateChanged(State state);
}
