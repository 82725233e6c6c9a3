// Stand-in for the LiveSwitch SDK's media engine (not served), written from the callers in app.connection alone.
package app.connection;

import fm.liveswitch.EncodingInfo;

/** A media stream: its bitrate track and the encoding that the server sends on it. */
public class RemoteStreamImpl {
    public TrackInfo trackInfo;
    public EncodingInfo remoteEncoding;

    public void setTrackInfo(TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public void applyRemoteEncoding(EncodingInfo encoding) {
        remoteEncoding = encoding;
    }
}
