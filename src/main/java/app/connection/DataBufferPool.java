package app.connection;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Arrays that freed buffers gave back, handed out again by take.
 */
public class DataBufferPool {
    private final ConcurrentLinkedQueue<byte[]> free = new ConcurrentLinkedQueue<byte[]>();

    /** A buffer of length bytes; a reused array keeps its old bytes. */
    public DataBuffer take(int length) {
        byte[] data = free.poll();
        if (data == null || data.length < length) {
            data = new byte[length];
        }
        DataBuffer buffer = new DataBuffer(data, 0, length);
        buffer.pool = this;
        return buffer;
    }

    void release(byte[] data) {
        free.offer(data);
    }
}
