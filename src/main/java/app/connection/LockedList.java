/*
 * Writers call add under a lock the caller supplies. After every add the snapshot array is
 * rebuilt, so snapshot() returns a finished copy without taking the lock. Subclasses override
 * newArray to type that array.
 */
package app.connection;

import java.util.ArrayList;
import java.util.List;

/**
 * A list changed under lock, read through a snapshot array that each change refreshes.
 */
public class LockedList {
    public Object lock;
    public List<Object> items = new ArrayList<Object>();
    private Object[] snapshot;

    public LockedList(Object lock) {
        this.lock = lock;
        refreshSnapshot();
    }

    public void add(Object item) {
        synchronized (lock) {
            items.add(item);
            refreshSnapshot();
        }
    }

    public void refreshSnapshot() {
        // Changes made straight to items show in snapshot() only after this runs.
        snapshot = items.toArray(newArray(items.size()));
    }

    public Object snapshot() {
        return snapshot;
    }

    protected Object[] newArray(int size) {
        return new Object[size];
    }
}
