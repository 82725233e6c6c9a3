package app.connection;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One buffer pool for each class that asks for one.
 */
public final class BufferPool {
    private static final ConcurrentHashMap<Class<?>, DataBufferPool> POOLS = new ConcurrentHashMap<Class<?>, DataBufferPool>();

    private BufferPool() {
    }

    public static DataBufferPool forClass(Class<?> owner) {
        return POOLS.computeIfAbsent(owner, k -> new DataBufferPool());
    }
}
