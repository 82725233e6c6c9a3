/*
 * Parses a string into ServerDetails through ReportParser.readObject with the matching factory and
 * reader.
 */
package app.connection;

public final class ServerInfoResolver implements Function1<String, ServerDetails> {

    @Override
    public ServerDetails invoke(String data) {
        return ReportParser.readObject(data, new ServerDetailsFactory(), new ServerDetailsReader());
    }
}
