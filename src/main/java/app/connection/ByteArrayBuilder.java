package app.connection;

import java.util.Arrays;

/**
 * Bytes put at given offsets; the builder grows to hold them.
 */
public class ByteArrayBuilder {
    private byte[] bytes = new byte[0];

    public void put(int offset, byte[] value) {
        if (offset + value.length > bytes.length) {
            bytes = Arrays.copyOf(bytes, offset + value.length);
        }
        System.arraycopy(value, 0, bytes, offset, value.length);
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }
}
