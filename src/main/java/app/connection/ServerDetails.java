/*
 * A ParsedItem subtype adding nothing; its properties map holds each JSON property.
 */
package app.connection;

public class ServerDetails extends ParsedItem {
}
