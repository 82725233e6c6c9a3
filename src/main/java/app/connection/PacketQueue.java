/*
 * A WorkQueue of untyped items that declares nothing beyond its parent.
 */
package app.connection;

public class PacketQueue extends WorkQueue<Object> {
}
