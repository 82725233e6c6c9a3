/*
 * A class with no fields or methods of its own.
 */
package app.connection;

public class ReadySignal {
}
