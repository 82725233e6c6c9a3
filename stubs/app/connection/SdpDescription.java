// Stand-in for the LiveSwitch SDK's media engine (not served), written from the callers in app.connection alone.
package app.connection;

/** A session description: its SDP text and the parsed message. */
public class SdpDescription {
    public String sdp;
    public SdpMessage message;

    /** Returns null for text that is not SDP. */
    public static SdpDescription parse(String sdp) {
        if (sdp == null || !sdp.startsWith("v=")) {
            return null;
        }
        SdpDescription description = new SdpDescription();
        description.sdp = sdp;
        description.message = new SdpMessage(sdp);
        return description;
    }
}
