package app.connection;

public final class Clock {
    private Clock() {
    }

    /** A monotonic time in ticks of 100 ns (10 000 per millisecond). */
    public static long ticks() {
        return System.nanoTime() / 100;
    }
}
