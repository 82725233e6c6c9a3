package com.yheriatovych.tornezo;

import java.lang.reflect.Proxy;

/**
 * Stand-in for the store library (not served): action creators for an interface. A method of
 * FooBarActions named doThat(a, b) creates the action FOO_BAR_DO_THAT with the values [a, b].
 */
public final class Actions {

    private Actions() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T from(Class<T> actionCreator) {
        String prefix = upperSnake(actionCreator.getSimpleName().replaceFirst("Actions$", ""));
        return (T) Proxy.newProxyInstance(actionCreator.getClassLoader(), new Class<?>[]{actionCreator},
                (proxy, method, args) -> Action.create(prefix + "_" + upperSnake(method.getName()),
                        args == null ? new Object[0] : args));
    }

    private static String upperSnake(String name) {
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase();
    }
}
