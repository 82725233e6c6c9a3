/*
 * A ParsedItem subtype that adds nothing; it holds JSON properties by name.
 */
package app.connection;

public class MediaServerDetails extends ParsedItem {
}
