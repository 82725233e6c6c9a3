// Stand-in for the LiveSwitch SDK's media engine (not served), written from the callers in app.connection alone.
package app.connection;

public class DataChannelImpl {
    public InnerChannelState state;

    public static void processStateChange(DataChannelImpl channel, InnerChannelState state) {
        channel.state = state;
    }
}
