/*
 * Error callback for a failed attempt to set the local description. It logs the exception under
 * z.id, then stores a LocalDescriptionError in z.lastError. That field is set before raiseFailure
 * runs, so the error is already in place when failure is raised.
 */
package app.connection;

import fm.liveswitch.IAction1;

/**
 * Records LocalDescriptionError and raises failure.
 */
public class LocalDescriptionErrorHandler implements IAction1<Exception> {
    public final ServerConnectionBase connection;

    public LocalDescriptionErrorHandler(ServerConnectionBase connection) {
        this.connection = connection;
    }

    @Override
    public void invoke(Exception ex) {
        ServerConnectionBase._Logger.o(connection.z.id, "Could not set local description.", ex);
        connection.z.lastError = new fm.liveswitch.Error(ErrorKind.LocalDescriptionError, ex);
        connection.z.raiseFailure();
    }
}
