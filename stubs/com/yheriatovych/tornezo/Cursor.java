package com.yheriatovych.tornezo;

/**
 * Stand-in for the store library (not served): read access to a store's state and to its changes.
 */
public interface Cursor<State> {

    State getState();

    Cancelable subscribe(StateChangeListener<State> listener);
}
