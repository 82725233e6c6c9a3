/*
 * A shared, stateless predicate that returns TRUE for any input, so nothing is ever filtered out.
 */
package app.profile.rx;

import rx.functions.Func1;

public final class AlwaysTrueListFunc implements Func1 {
    public static final AlwaysTrueListFunc INSTANCE = new AlwaysTrueListFunc();

    @Override
    public final Object call(Object o) {
        return Boolean.TRUE;
    }
}
