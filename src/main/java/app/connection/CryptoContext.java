/*
 * Abstract contract for a keyed cryptographic operation: it exposes key, parameters and digest,
 * processes or verifies bytes with a given key, copies itself and reports its validity and
 * initialization.
 */
package app.connection;

public abstract class CryptoContext {
    public abstract KeyMaterial getKey();
    public abstract AlgorithmInfo getParameters();
    public abstract EncodedValue getDigest();

    public abstract byte[] process(byte[] input, KeyMaterial key);
    public abstract boolean verify(byte[] input, byte[] code, KeyMaterial key);
    public abstract CryptoContext copy();

    public abstract boolean isValid();
    public abstract boolean isInitialized();
}
