package app.connection;

import fm.liveswitch.Future;

/**
 * A connection through a media server whose offer is sent as an "offer" message with the SDP as
 * its payload.
 */
public class MediaServerConnection extends ServerConnectionBase {

    public MediaServerConnection(String connectionId, Function1<SignalMessage, Future<SignalMessage>> signalling, AudioStreamImpl audioStream, RemoteStreamImpl videoStream) {
        super(null, connectionId, null, null, null, null, signalling, null, audioStream, videoStream, null, null);
    }

    @Override
    public SignalMessage createOfferMessage(SdpDescription offer) {
        SignalMessage message = new SignalMessage("offer");
        message.payload = offer.sdp;
        return message;
    }
}
