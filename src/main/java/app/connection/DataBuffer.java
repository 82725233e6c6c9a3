package app.connection;

/**
 * A view of length bytes of an array, starting at offset. Subsets share the array; a buffer taken
 * from a pool goes back to it on free().
 */
public class DataBuffer {
    private byte[] data;
    public int offset;
    public int length;
    DataBufferPool pool;

    public DataBuffer(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public static DataBuffer wrap(byte[] data) {
        return new DataBuffer(data, 0, data.length);
    }

    public static DataBuffer empty() {
        return wrap(new byte[0]);
    }

    public byte[] getData() {
        return data;
    }

    public DataBuffer subset(int index, int count) {
        return new DataBuffer(data, offset + index, count);
    }

    public DataBuffer subsetFrom(int index) {
        return subset(index, length - index);
    }

    /** The unsigned big-endian 32-bit value at index. */
    public long read32(int index) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (data[offset + index + i] & 0xFF);
        }
        return value;
    }

    public void write32(long value, int index) {
        for (int i = 0; i < 4; i++) {
            data[offset + index + i] = (byte) (value >>> (24 - 8 * i));
        }
    }

    public void write(DataBuffer source, int index) {
        System.arraycopy(source.data, source.offset, data, offset + index, source.length);
    }

    /** Sets or clears bit bitIndex (0 is the most significant) of the byte at index. */
    public void setBit(boolean value, int index, int bitIndex) {
        int mask = 0x80 >>> bitIndex;
        data[offset + index] = (byte) (value ? data[offset + index] | mask : data[offset + index] & ~mask);
    }

    /** Keeps the content; the array grows when it has no room. */
    public void resize(int newLength) {
        if (offset + newLength > data.length) {
            byte[] grown = new byte[newLength];
            System.arraycopy(data, offset, grown, 0, Math.min(length, newLength));
            data = grown;
            offset = 0;
        }
        length = newLength;
    }

    public void free() {
        if (pool != null) {
            pool.release(data);
            pool = null;
        }
    }

    public String toHex() {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < length; i++) {
            hex.append(String.format("%02x", data[offset + i]));
        }
        return hex.toString();
    }

    public byte[] toArray() {
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        return copy;
    }
}
