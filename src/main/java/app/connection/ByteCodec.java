package app.connection;

public final class ByteCodec {
    private ByteCodec() {
    }

    /** Writes value big-endian into the 4 bytes of target at offset. */
    public static void writeInt(int value, byte[] target, int offset) {
        for (int i = 0; i < 4; i++) {
            target[offset + i] = (byte) (value >>> (24 - 8 * i));
        }
    }

    /** The 4 bytes of value, little-endian when littleEndian is set, else big-endian. */
    public static byte[] encode(int value, boolean littleEndian) {
        byte[] bytes = new byte[4];
        writeInt(littleEndian ? Integer.reverseBytes(value) : value, bytes, 0);
        return bytes;
    }
}
