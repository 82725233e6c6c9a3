/*
 * Returns true only when the input is true and the captured flag is false. For example, input true
 * with negated true gives false.
 */
package app.profile.rx;

import io.reactivex.rxjava3.functions.Function;

public final class NegateAndFunc implements Function {
    public final Boolean negated;

    @Override
    public final Object apply(Object o) {
        return (Boolean) o && !this.negated;
    }

    public NegateAndFunc(Boolean negated) {
        this.negated = negated;
    }
}
