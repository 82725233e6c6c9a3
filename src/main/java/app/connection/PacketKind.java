/*
 * Identifies a packet as RTP or RTCP by a numeric code, with a static map for lookup from code to
 * kind.
 */
package app.connection;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum PacketKind {
	/**
	 A Real-Time Transport packet.
	*/
	Rtp(0x01),
	/**
	 A Real-Time Transport Control packet.
	*/
	Rtcp(0x02);

	/**
	 * Filled once in the static block below; for example, code 2 maps to Rtcp.
	 */
	public static final Map<Integer, PacketKind> BY_CODE = new HashMap<Integer, PacketKind>();

	static
	{
		for (PacketKind e : EnumSet.allOf(PacketKind.class))
		{
			BY_CODE.put(e.value, e);
		}
	}

	private final int value;

	private PacketKind(int value) {
		this.value = value;
	}
}
