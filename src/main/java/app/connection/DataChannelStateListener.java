/*
 * Forwards each inner channel state change, together with the bound channel, to the static
 * DataChannelImpl.processStateChange. getId returns a constant, so every instance reports the same
 * identity.
 */
package app.connection;

public class DataChannelStateListener implements IdentifiedAction1<InnerChannelState> {

    public final DataChannelImpl channel;

    public DataChannelStateListener(DataChannelImpl channel) {
        this.channel = channel;
    }

    @Override
    public void invoke(InnerChannelState e) {
        DataChannelImpl.processStateChange(channel, e);
    }

    @Override
    public String getId() {
        return "fm.liveswitch.DataChannel.processInnerChannelStateChange";
    }
}
