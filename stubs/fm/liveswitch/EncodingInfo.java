// Stand-in for the LiveSwitch SDK (not served), written from the callers in app.connection alone.
package fm.liveswitch;

import java.util.Objects;

/** One media encoding, as the server names it in an "update". */
public class EncodingInfo {
    public String rid;
    public int bitrate;

    /** isEquivalent: the same encoding id and bitrate. */
    public boolean r(EncodingInfo other) {
        return other != null && Objects.equals(rid, other.rid) && bitrate == other.bitrate;
    }
}
