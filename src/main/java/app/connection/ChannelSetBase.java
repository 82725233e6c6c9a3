/*
 * An abstract base class that declares no members of its own.
 */
package app.connection;

public abstract class ChannelSetBase {
}
