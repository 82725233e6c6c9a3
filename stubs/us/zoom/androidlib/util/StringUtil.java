// Stand-in for the Zoom SDK's StringUtil (not served), written from StringHelper's call alone.
package us.zoom.androidlib.util;

public final class StringUtil {
    /** isEmptyOrNull */
    public static boolean m(String s) {
        return s == null || s.length() == 0;
    }
}
