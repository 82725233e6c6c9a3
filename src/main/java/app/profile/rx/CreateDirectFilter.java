/*
 * Lets through only sets that contain the "createDirect" entry. An input that is not a Set fails
 * the cast.
 */
package app.profile.rx;

import java.util.Set;

import rx.functions.Func1;

public final class CreateDirectFilter implements Func1 {
    public static final CreateDirectFilter INSTANCE = new CreateDirectFilter();

    @Override
    public final Object call(Object o) {
        return ((Set) o).contains("createDirect");
    }
}
