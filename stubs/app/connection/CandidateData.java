// Stand-in for the LiveSwitch SDK's media engine (not served), written from the callers in app.connection alone.
package app.connection;

/** An ICE candidate, kept as its SDP attribute ("candidate:1 1 udp 2122260223 10.0.0.2 50000 typ host"). */
public class CandidateData {
    public String sdp;
    public TransportProtocol protocol;

    public CandidateData(String sdp) {
        this.sdp = sdp;
        String[] fields = sdp.split(" ");
        protocol = fields.length < 3 ? TransportProtocol.Unknown
                : "tcp".equalsIgnoreCase(fields[2]) ? TransportProtocol.Tcp
                : "udp".equalsIgnoreCase(fields[2]) ? TransportProtocol.Udp : TransportProtocol.Unknown;
    }

    public String serialize() {
        return sdp;
    }
}
