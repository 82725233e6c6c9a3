package app.connection;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.security.GeneralSecurityException;

/**
 * AES in counter mode as RFC 3711 uses it (4.1.1): the counter block is the 14-byte salt, XORed
 * with the SSRC at bytes 4..7 and with the 48-bit packet index at bytes 8..13.
 */
public class SrtpCipher {
    public static DataBufferPool POOL = BufferPool.forClass(SrtpCipher.class);

    public SecretKeySpec key;
    public byte[] salt;
    private Cipher cipher;

    /**
     * keyDerivationRate is 0 for a master key, whose session keys are derived once; session
     * ciphers are given 2048, which transform does not use.
     */
    public SrtpCipher(DataBuffer key, DataBuffer salt, int keyDerivationRate) {
        this.key = new SecretKeySpec(key.toArray(), "AES");
        this.salt = salt.toArray();
        try {
            cipher = Cipher.getInstance("AES/CTR/NoPadding");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /** The session key or salt for label (RFC 3711 4.3.1, key derivation rate 0). */
    public DataBuffer deriveKey(byte label, int length) {
        byte[] counter = counter(0, 0);
        counter[7] ^= label;
        return crypt(counter, DataBuffer.wrap(new byte[length]), false);
    }

    /** Encrypts or decrypts data, into a new pooled buffer when copy is set, else in place. */
    public DataBuffer transform(DataBuffer data, long ssrc, long index, boolean copy) {
        return crypt(counter(ssrc, index), data, copy);
    }

    public void dispose() {
        cipher = null;
    }

    private byte[] counter(long ssrc, long index) {
        byte[] counter = new byte[16];
        System.arraycopy(salt, 0, counter, 0, Math.min(salt.length, 14));
        for (int i = 0; i < 4; i++) {
            counter[7 - i] ^= (byte) (ssrc >>> (8 * i));
        }
        for (int i = 0; i < 6; i++) {
            counter[13 - i] ^= (byte) (index >>> (8 * i));
        }
        return counter;
    }

    private synchronized DataBuffer crypt(byte[] counter, DataBuffer data, boolean copy) {
        DataBuffer output = copy ? POOL.take(data.length) : data;
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(counter));
            cipher.doFinal(data.getData(), data.offset, data.length, output.getData(), output.offset);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
        return output;
    }
}
