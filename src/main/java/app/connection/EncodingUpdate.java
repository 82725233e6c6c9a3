package app.connection;

import fm.liveswitch.EncodingInfo;

/**
 * The encodings that a server "update" asks for.
 */
public class EncodingUpdate {
    public EncodingInfo audioEncoding;
    public EncodingInfo videoEncoding;
}
