/*
 * Returns the ad's target type on each call. The value is read from the ad when call runs, not
 * when the function is built.
 */
package app.core.shared.util.support.functions;

import com.brivivel.android.app.model.ads.Advertisement;

import rx.functions.Func0;

/** The type of what an ad leads to. */
public class AdTargetTypeFunction implements Func0<String> {

    private final Advertisement slot;

    public AdTargetTypeFunction(Advertisement slot) {
        this.slot = slot;
    }

    @Override
    public String call() {
        return slot.targetType();
    }
}
