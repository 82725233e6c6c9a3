package com.yheriatovych.tornezo;

/** Stand-in for the store library (not served): ends a subscription to a cursor. */
public interface Cancelable {

    void cancel();
}
