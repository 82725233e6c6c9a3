// Stand-in for the LiveSwitch SDK's media engine (not served), written from the callers in app.connection alone.
package app.connection;

/** An SDP message, split into its media sections. */
public class SdpMessage {
    private final String sdp;

    public SdpMessage(String sdp) {
        this.sdp = sdp;
    }

    public String getAudioDescription() {
        return section("audio");
    }

    public String getVideoDescription() {
        return section("video");
    }

    /** The "m=kind" section up to the next m= line, or null. */
    private String section(String kind) {
        int start = sdp.indexOf("m=" + kind);
        if (start < 0) {
            return null;
        }
        int end = sdp.indexOf("\nm=", start);
        return end < 0 ? sdp.substring(start) : sdp.substring(start, end + 1);
    }
}
