/*
 * Equality checks, through Objects.equals, where null equals only null; the String form adds
 * nothing.
 */
package app.connection;

import java.util.Objects;

public final class NullSafe {
    private NullSafe() {
    }

    /** Null-safe equals. */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isEqual(String a, String b) {
        return Objects.equals(a, b);
    }
}
