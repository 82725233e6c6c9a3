package com.brivivel.android.app.utils;

import rx.functions.Func0;

public final class Utils {

    private Utils() {
    }

    /** The function's value, or null where it meets a null on the way. */
    public static <T> T nullSafe(Func0<T> func) {
        try {
            return func.call();
        } catch (NullPointerException e) {
            return null;
        }
    }
}
