/*
 * Stores each property's raw JSON text under its name; a repeated name overwrites it.
 */
package app.connection;

public class ItemPropertyParser implements Action3<ParsedItem, String, String> {
    @Override
    public void invoke(ParsedItem item, String name, String json) {
        item.properties.put(name, json);
    }
}
