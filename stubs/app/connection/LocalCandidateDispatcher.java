// Stand-in for the LiveSwitch SDK's media engine (not served), written from the callers in app.connection alone.
package app.connection;

import java.util.ArrayList;
import java.util.List;

/** Hands a local candidate to every handler that the connection has registered for it. */
public class LocalCandidateDispatcher {
    private final List<IdentifiedAction2<PeerConnectionCore, CandidateData>> handlers;

    public LocalCandidateDispatcher(InternalConnection connection) {
        this(connection.localCandidateHandlers);
    }

    protected LocalCandidateDispatcher(List<IdentifiedAction2<PeerConnectionCore, CandidateData>> handlers) {
        this.handlers = handlers;
    }

    public void invoke(PeerConnectionCore source, CandidateData candidate) {
        for (IdentifiedAction2<PeerConnectionCore, CandidateData> handler : new ArrayList<IdentifiedAction2<PeerConnectionCore, CandidateData>>(handlers)) {
            handler.invoke(source, candidate);
        }
    }
}
