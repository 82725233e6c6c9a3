// Stand-in for the LiveSwitch SDK's media engine (not served), written from the callers in app.connection alone.
package app.connection;

public class PeerConnectionCore {
    public String id;
    public fm.liveswitch.Error lastError;
    public ConnectionPhase state = ConnectionPhase.New;

    public void raiseFailure() {
        state = ConnectionPhase.Failed;
    }
}
