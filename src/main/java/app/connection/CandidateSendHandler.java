/*
 * Error callback for a candidate that could not be sent: it only logs the exception, scoped by the
 * connection's z.id, and changes nothing else.
 */
package app.connection;

import fm.liveswitch.IAction1;

/**
 * Logs a candidate that could not be sent.
 */
public class CandidateSendHandler implements IAction1<Exception> {
    public final ServerConnectionBase connection;

    public CandidateSendHandler(ServerConnectionBase connection) {
        this.connection = connection;
    }

    @Override
    public void invoke(Exception ex) {
        ServerConnectionBase._Logger.o(connection.z.id, "Could not send candidate.", ex);
    }
}
