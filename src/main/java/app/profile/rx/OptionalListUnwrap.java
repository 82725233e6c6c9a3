/*
 * Unwraps an Optional list and substitutes an immutable empty list when it is absent, so
 * downstream code never gets a missing list.
 */
package app.profile.rx;

import com.brivivel.android.app.utils.actions.Optional;

import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

public final class OptionalListUnwrap implements Func1 {
    public static final OptionalListUnwrap INSTANCE = new OptionalListUnwrap();

    @Override
    public final Object call(Object o) {
        return (((List) ((Optional) o).orElse(Collections.emptyList())));
    }
}
