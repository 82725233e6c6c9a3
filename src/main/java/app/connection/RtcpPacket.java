package app.connection;

import java.util.ArrayList;
import java.util.List;

/**
 * One RTCP packet of a compound packet (RFC 3550 6.4).
 */
public class RtcpPacket {
    public DataBuffer buffer;

    public RtcpPacket(DataBuffer buffer) {
        this.buffer = buffer;
    }

    /** Splits a compound packet by each packet's length field; a packet cut short ends it. */
    public static RtcpPacket[] parse(DataBuffer compound) {
        List<RtcpPacket> packets = new ArrayList<RtcpPacket>();
        int offset = 0;
        while (offset + 4 <= compound.length) {
            int size = 4 * ((int) (compound.read32(offset) & 0xFFFF) + 1);
            if (offset + size > compound.length) {
                break;
            }
            packets.add(new RtcpPacket(compound.subset(offset, size)));
            offset += size;
        }
        return packets.toArray(new RtcpPacket[0]);
    }
}
