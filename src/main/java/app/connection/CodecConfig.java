/*
 * Holds a codec's encoding count, preferred bitrate and enabled flag. The constructor passes both
 * numbers through the setters, so a zero or negative value for either throws during construction.
 */
package app.connection;

public abstract class CodecConfig {
    public int encodingCount;
    public int preferredBitrate;

    public boolean enabled;

    public CodecConfig(int encodingCount, int preferredBitrate) {
        setEncodingCount(encodingCount);
        setPreferredBitrate(preferredBitrate);
    }

    public void setEncodingCount(int encodingCount) {
        if (encodingCount > 0) {
            this.encodingCount = encodingCount;
        } else {
            // The checked exception is wrapped in an unchecked one, so callers need not declare
            // it, and the old value is kept.
            throw new RuntimeException(new Exception("Encoding count must be a positive integer."));
        }
    }

    public void setPreferredBitrate(int preferredBitrate) {
        if (preferredBitrate > 0) {
            this.preferredBitrate = preferredBitrate;
        } else {
            throw new RuntimeException(new Exception("Preferred bitrate must be a positive integer."));
        }
    }

}
