/*
 * Report that carries raw bytes together with a content type string.
 */
package app.connection;

public class EncodedPayload extends BaseReport {
    public String contentType;
    public byte[] data;
}
