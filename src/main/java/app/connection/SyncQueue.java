package app.connection;

/**
 Queue that adds items under the lock of its backing collection ({@link WorkQueue}).
 */
public class SyncQueue<T> {
    public WorkQueue<T> queue = new WorkQueue<T>();

    /**
     Enqueue an item in the work queue.

     @param item Item to enqueue.
     */
    public void enqueue(T item) {
        // Locks queue.items, so other code that changes the items must lock the same object.
        synchronized (queue.items) {
            queue.items.add(item);
        }
    }
}
