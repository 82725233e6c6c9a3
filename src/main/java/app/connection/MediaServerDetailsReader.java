/*
 * Stores each media server detail property as raw JSON text, by name.
 */
package app.connection;

public class MediaServerDetailsReader extends ItemPropertyParser {
}
