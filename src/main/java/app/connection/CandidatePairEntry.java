package app.connection;

/**
 * A local and a remote candidate checked together, with the pair's priority.
 */
public class CandidatePairEntry {
    public ValueMessage local;
    public ValueMessage remote;
    public long priority;

    public CandidatePairEntry(ValueMessage local, ValueMessage remote, long priority) {
        this.local = local;
        this.remote = remote;
        this.priority = priority;
    }

    public boolean matches(ValueMessage local, ValueMessage remote) {
        return this.local == local && this.remote == remote;
    }
}
