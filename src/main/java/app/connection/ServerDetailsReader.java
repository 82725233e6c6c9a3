/*
 * Stores each server detail property's raw JSON text under its name.
 */
package app.connection;

public class ServerDetailsReader extends ItemPropertyParser {
}
