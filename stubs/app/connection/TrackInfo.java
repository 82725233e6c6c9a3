// Stand-in for the LiveSwitch SDK's media engine (not served), written from the callers in app.connection alone.
package app.connection;

/** A bitrate notification for a stream. */
public class TrackInfo {
    public int index;
}
