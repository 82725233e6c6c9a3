// Stand-in for the LiveSwitch SDK's media engine (not served), written from the callers in app.connection alone.
package app.connection;

/** Hands a remote candidate to every handler that the connection has registered for it. */
public class RemoteCandidateDispatcher extends LocalCandidateDispatcher {
    public RemoteCandidateDispatcher(InternalConnection connection) {
        super(connection.remoteCandidateHandlers);
    }
}
