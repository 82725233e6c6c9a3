/*
 * A class that declares no fields or methods of its own.
 */
package app.connection;

public class KeyMaterial {
}
