package app.connection;

import fm.liveswitch.IAction1;

/**
 * Once the offer is the local description, sends it; the retry window starts here.
 */
public class LocalDescriptionSetHandler implements IAction1<SdpDescription> {
    public final ServerConnectionBase connection;

    public LocalDescriptionSetHandler(ServerConnectionBase connection) {
        this.connection = connection;
    }

    @Override
    public void invoke(SdpDescription offer) {
        connection.lastOfferTime = Clock.ticks();
        connection.sendOffer(offer);
    }
}
