/*
 * A LockedList whose snapshot is a CandidatePairEntry array, so only such entries may be added.
 */
package app.connection;

public class CandidatePairLockedList extends LockedList {
    public CandidatePairLockedList(Object lock) {
        super(lock);
    }

    @Override
    protected Object[] newArray(int size) {
        return new CandidatePairEntry[size];
    }
}
