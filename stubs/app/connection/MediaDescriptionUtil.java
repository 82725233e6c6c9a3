// Stand-in for the LiveSwitch SDK's media engine (not served), written from the callers in app.connection alone.
package app.connection;

import java.util.ArrayList;
import java.util.List;

public final class MediaDescriptionUtil {
    private MediaDescriptionUtil() {
    }

    /** The formats (a=rtpmap values such as "opus/48000/2") of a media section; null for none. */
    public static String[] convert(String mediaDescription) {
        if (mediaDescription == null) {
            return null;
        }
        List<String> formats = new ArrayList<String>();
        for (String line : mediaDescription.split("\r?\n")) {
            if (line.startsWith("a=rtpmap:")) {
                formats.add(line.substring(line.indexOf(' ') + 1));
            }
        }
        return formats.toArray(new String[0]);
    }
}
