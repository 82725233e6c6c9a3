package com.yheriatovych.tornezo;

import java.util.Arrays;

/** Stand-in for the store library (not served): an action, a type and the values that it carries. */
public class Action {
    public final String type;
    public final Object[] values;

    public Action(String type, Object[] values) {
        this.type = type;
        this.values = values;
    }

    public static Action create(String type, Object... values) {
        return new Action(type, values);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(int index) {
        return (T) values[index];
    }

    @Override
    public String toString() {
        return type + Arrays.toString(values);
    }
}
