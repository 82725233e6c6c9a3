// Stand-in for the LiveSwitch SDK's byte helper (not served), written from SrtpContext's calls alone.
package common.util.bytes;

public final class ByteArrayUtil {
    private ByteArrayUtil() {
    }

    /** True when the two regions of length bytes hold the same bytes. */
    public static boolean regionEquals(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        for (int i = 0; i < length; i++) {
            if (a[aOffset + i] != b[bOffset + i]) {
                return false;
            }
        }
        return true;
    }
}
