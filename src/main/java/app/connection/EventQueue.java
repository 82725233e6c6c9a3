/*
 * A WorkQueue of plain objects that adds nothing to its parent.
 */
package app.connection;

public class EventQueue extends WorkQueue<Object> {
}
