package app.profile.rx;

import com.brivivel.android.app.utils.actions.Optional;

import rx.functions.Func1;
import timber.log.Timber;

/**
 * A failed dataset update ends as an empty result, so that what waits for the update goes on.
 */
public final class DatasetUpdateMapper implements Func1 {
    public static final DatasetUpdateMapper INSTANCE = new DatasetUpdateMapper();

    @Override
    public final Object call(Object o) {
        Timber.e((Throwable) o, "dataset update failed");
        return Optional.empty();
    }
}
