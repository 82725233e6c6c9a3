/*
 * Sleeps without a checked exception. An interrupt ends the sleep early, and the interrupt flag is
 * set again so callers still see it.
 */
package app.connection;

public final class ThreadUtil {
    private ThreadUtil() {
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
