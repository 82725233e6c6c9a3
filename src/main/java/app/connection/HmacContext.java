package app.connection;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.security.GeneralSecurityException;

/**
 * Computes a message authentication code with one key.
 */
public class HmacContext {
    public static DataBufferPool POOL = BufferPool.forClass(HmacContext.class);

    public SecretKeySpec key;
    private Mac mac;

    public HmacContext(MacAlgorithm algorithm, DataBuffer key) {
        this.key = new SecretKeySpec(key.toArray(), algorithm.javaName);
        try {
            mac = Mac.getInstance(algorithm.javaName);
            mac.init(this.key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /** The full code over data in a pooled buffer, or null when it can't be computed. */
    public synchronized DataBuffer compute(DataBuffer data) {
        DataBuffer output = POOL.take(mac.getMacLength());
        try {
            mac.update(data.getData(), data.offset, data.length);
            mac.doFinal(output.getData(), output.offset);
            return output;
        } catch (GeneralSecurityException e) {
            output.free();
            return null;
        }
    }
}
