/*
 * Groups three values, any of which may be null, in public final fields; build one through create.
 */
package com.brivivel.android.app.utils;

/** Three values together. */
public final class Triple<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    private Triple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Lets the type arguments be inferred.
     */
    public static <A, B, C> Triple<A, B, C> create(A first, B second, C third) {
        return new Triple<>(first, second, third);
    }
}
