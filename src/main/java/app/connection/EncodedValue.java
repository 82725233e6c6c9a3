/*
 * A class with no members of its own, only an empty type.
 */
package app.connection;

public class EncodedValue {
}
