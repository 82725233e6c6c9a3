/*
 * A deferred check that count lies between 1 and 10 and that limit is positive.
 */
package app.profile.rx;

import rx.functions.Func0;

public final class ValidRangeCheck implements Func0 {
    public final int count;
    public final int limit;

    @Override
    public final Object call() {
        // For example, count 10 with limit 1 gives true, while count 11 or limit 0 gives false.
        return this.count > 0 && this.count <= 10 && this.limit > 0;
    }

    public ValidRangeCheck(int count, int limit) {
        this.count = count;
        this.limit = limit;
    }
}
