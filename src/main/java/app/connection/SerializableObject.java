/*
 * A class that declares no members of its own.
 */
package app.connection;

public class SerializableObject {
}
