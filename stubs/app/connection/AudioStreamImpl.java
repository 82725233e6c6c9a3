// Stand-in for the LiveSwitch SDK's media engine (not served), written from the callers in app.connection alone.
package app.connection;

/** The audio stream, a media stream like the video one. */
public class AudioStreamImpl extends RemoteStreamImpl {
}
