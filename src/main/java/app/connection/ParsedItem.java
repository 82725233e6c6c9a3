package app.connection;

import java.util.HashMap;
import java.util.Map;

/**
 * An object read from JSON: each property's JSON text by its name.
 */
public class ParsedItem {
    public final Map<String, String> properties = new HashMap<String, String>();
}
