/*
 * A class with no members of its own, just an empty type.
 */
package app.connection;

public class BaseReport {
}
