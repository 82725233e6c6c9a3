/*
 * Pairs a parsed RTP header with its payload. A byte array payload is wrapped whole, not copied,
 * so later changes to that array show in the payload.
 */
package app.connection;

public class RtpPacket {
    public RtpHeader header;
    public DataBuffer payload;

    public RtpPacket(RtpHeader header, byte[] payload) {
        this(header, DataBuffer.wrap(payload));
    }

    public RtpPacket(RtpHeader header, DataBuffer payload) {
        this.header = header;
        this.payload = payload;
    }
}
