// Stand-in for the LiveSwitch SDK's media engine (not served), written from the callers in app.connection alone.
package app.connection;

/** A signalling message: its type, JSON payload, tag and sequence number. */
public class SignalMessage {
    public String type;
    public String payload;
    public String tag;
    public long sequenceNumber;

    public SignalMessage(String type) {
        this.type = type;
    }

    /** The message that closes a connection. */
    public static SignalMessage createDefault() {
        return new SignalMessage("close");
    }

    /** The stand-in keeps no serialised copy that a payload change would make stale. */
    public void notifyChange(String oldPayload, String newPayload) {
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
