package app.connection;

/**
 * The fixed RTP header (RFC 3550 5.1) with its CSRCs and extension, as it was read.
 */
public class RtpHeader {
    public int payloadType;
    public int sequenceNumber;
    public long timestamp;
    public long ssrc;
    private byte[] bytes;

    /** Null when the packet is too short for the header it announces. */
    public static RtpHeader parse(DataBuffer packet) {
        if (packet.length < 12) {
            return null;
        }
        byte[] data = packet.getData();
        int first = data[packet.offset] & 0xFF;
        int length = 12 + 4 * (first & 0x0F);
        if ((first & 0x10) != 0 && packet.length >= length + 4) {
            length += 4 + 4 * (int) (packet.read32(length) & 0xFFFF);
        } else if ((first & 0x10) != 0) {
            return null;
        }
        if (packet.length < length) {
            return null;
        }
        RtpHeader header = new RtpHeader();
        header.payloadType = data[packet.offset + 1] & 0x7F;
        header.sequenceNumber = (int) (packet.read32(0) & 0xFFFF);
        header.timestamp = packet.read32(4);
        header.ssrc = packet.read32(8);
        header.bytes = packet.subset(0, length).toArray();
        return header;
    }

    public int getLength() {
        return bytes.length;
    }

    public void writeTo(DataBuffer buffer, int index) {
        buffer.write(DataBuffer.wrap(bytes), index);
    }
}
