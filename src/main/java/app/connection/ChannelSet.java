/*
 * Holds three queues on a channel set: one for outgoing packets, one for incoming packets and one
 * for events.
 */
package app.connection;

public abstract class ChannelSet extends ChannelSetBase {
    public PacketQueue sendQueue = new PacketQueue();
    public PacketQueue receiveQueue = new PacketQueue();
    public EventQueue eventQueue = new EventQueue();
}
