package com.yheriatovych.tornezo;

/** Stand-in for the store library (not served): the next state for a state and an action. */
public interface Reducer<State> {

    State reduce(State state, Action action);
}
