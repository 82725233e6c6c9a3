// Stand-in for the LiveSwitch SDK (not served), written from the callers in app.connection alone.
// Members keep the short names that ServerConnectionBase calls them by.
package fm.liveswitch;

import app.connection.AudioStreamImpl;
import app.connection.CandidateData;
import app.connection.ConnectionOptions;
import app.connection.ConnectionPhase;
import app.connection.Function1;
import app.connection.InternalConnection;
import app.connection.RemoteStreamImpl;
import app.connection.SignalMessage;
import app.connection.TrackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection that negotiates over signalling messages: requests go out through the resolver
 * that the creator hands in, and each response or server message comes back through j.handle.
 */
public abstract class ManagedConnection {
    /** The internal peer connection. */
    public InternalConnection z = new InternalConnection();
    /** The audio stream and the video stream. */
    public AudioStreamImpl t;
    public RemoteStreamImpl O;
    /** The remote audio and video formats, set from the answer. */
    public String[] E, J;
    /** Local candidates the connection has raised. */
    public List<CandidateData> localCandidates = new ArrayList<CandidateData>();
    public final MessageHandler j = new MessageHandler();
    private final Function1<SignalMessage, Future<SignalMessage>> resolver;

    public ManagedConnection(Object managerInternal, String dialogId, String socketId, String label, String tag, String userName, Function1<SignalMessage, Future<SignalMessage>> resolver, String applicationId, AudioStreamImpl audioStream, RemoteStreamImpl videoStream, ConnectionOptions dataStream, String userAgent) {
        this.resolver = resolver;
        this.t = audioStream;
        this.O = videoStream;
        z.id = dialogId;
    }

    /** processMessage: a server message or a response, by its type. */
    public class MessageHandler {
        public void handle(SignalMessage message) {
            if ("answer".equals(message.type)) {
                F(message);
            } else if ("error".equals(message.type)) {
                E(message);
            } else if ("candidate".equals(message.type)) {
                z.addRemoteCandidate(new CandidateData(message.payload));
            } else {
                t(message);
            }
        }
    }

    /** doCreateCandidateMessage */
    public abstract SignalMessage p(CandidateData candidate);

    /** doCreateCloseMessage */
    public abstract SignalMessage q();

    /** Inbound audio and video bitrate notifications. */
    public abstract void G(AudioStreamImpl audioStream, TrackInfo track);

    public abstract void I(RemoteStreamImpl videoStream, TrackInfo track);

    /** doOpen */
    public abstract void s();

    /** processAnswer */
    public abstract void D(SignalMessage answer);

    /** doProcessMessage: any other server message. */
    public abstract void t(SignalMessage message);

    /** send: a request through the signalling, answered by a future response. */
    public Future<SignalMessage> L(SignalMessage message) {
        return resolver.invoke(message);
    }

    /** Teardown. */
    public void o() {
        z.state = ConnectionPhase.Closed;
    }

    /** An error response: the connection fails. */
    public void E(SignalMessage error) {
        z.raiseFailure();
    }

    /** An answer to an offer. */
    public void F(SignalMessage answer) {
        D(answer);
    }

    /** Raises a local candidate. */
    public void H(CandidateData candidate) {
        localCandidates.add(candidate);
    }

    /** getState */
    public ConnectionPhase z() {
        return z.state;
    }
}
