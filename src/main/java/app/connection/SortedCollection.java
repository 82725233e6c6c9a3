/*
 * Keeps candidate pairs in a locked list ordered by descending priority, using one lock object
 * shared by this collection and the list. addSorted walks a snapshot and inserts before the first
 * entry of lower or equal priority. reposition removes an entry and inserts it again, so a changed
 * priority takes effect.
 */
package app.connection;

public class SortedCollection {

    public CandidatePairLockedList list;

    public Object lock;

    public SortedCollection( Object lock) {
        this.lock = lock;
        list = new CandidatePairLockedList( lock);
    }

     /**
     Adds a candidate pair to the list in priority order.

     @param item The item to add.
     */
    public boolean addSorted(CandidatePairEntry item) {
        synchronized (lock)
        {
            int i = 0;

            for (CandidatePairEntry curItem : (CandidatePairEntry[]) list.snapshot()) {
                // Equality is checked only on entries reached before the insertion point.
                if (item.equals(curItem)) {
                    return false;
                }
                // Ties go ahead of existing entries. For example, adding priority 5 to [9, 5, 3]
                // inserts it at index 1.
                if (curItem.priority <= item.priority) {
                    LockedList pairs = list;
                    synchronized (pairs.lock) {
                        pairs.items.add(i, item);
                        // The snapshot is rebuilt after the direct insert, so later walks see the
                        // new order.
                        pairs.refreshSnapshot();
                    }
                    return true;
                }
                ++i;
            }

            // No entry had equal or lower priority, so the pair is appended at the end.
            list.add(item);
            return true;
        }
    }

    public CandidatePairEntry findMatch(ValueMessage local, ValueMessage remote) {
        // Reads the snapshot without taking the lock and returns the first entry that matches, or
        // null.
        for (CandidatePairEntry curItem : (CandidatePairEntry[]) list.snapshot()) {
            if (curItem.matches(local, remote)) {
                return curItem;
            }
        }

        return null;
    }

    /**
     Removes a candidate pair and inserts it again at its priority position.

     @param item The item to reposition.
     */
    public void reposition(CandidatePairEntry item) {
        synchronized (lock) {
            synchronized (lock) {
                LockedList pairs = list;
                synchronized (pairs.lock) {
                    // Removal works on items directly, so the snapshot must be refreshed before
                    // addSorted walks it.
                    pairs.items.remove(item);
                    pairs.refreshSnapshot();
                }
            }

            // Inserts the pair again according to its current priority.
            addSorted(item);
        }
    }
}
