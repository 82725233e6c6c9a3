/*
 * Creates an empty ServerDetails per call, for ReportParser to fill.
 */
package app.connection;

public class ServerDetailsFactory implements InstanceFactory<ServerDetails> {
    @Override
    public ServerDetails invoke() {
        return new ServerDetails();
    }
}
