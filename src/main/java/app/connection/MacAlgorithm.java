/*
 * Maps each MAC algorithm to the name javax.crypto.Mac knows it by.
 */
package app.connection;

public enum MacAlgorithm {
    HmacSha1("HmacSHA1");

    public final String javaName;

    MacAlgorithm(String javaName) {
        this.javaName = javaName;
    }
}
