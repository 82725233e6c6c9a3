package app.connection;

/**
 * Wakes the threads that wait on it once it is ready.
 */
public class ReadyTracker {
    public volatile boolean ready;

    public synchronized void notifyReady() {
        notifyAll();
    }
}
