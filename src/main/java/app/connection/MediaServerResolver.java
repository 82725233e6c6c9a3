/*
 * Parses a string into MediaServerDetails through ReportParser.readObject with the matching
 * factory and reader.
 */
package app.connection;

public final class MediaServerResolver implements Function1<String, MediaServerDetails> {

    @Override
    public MediaServerDetails invoke(String data) {
        return ReportParser.readObject(data, new MediaServerDetailsFactory(), new MediaServerDetailsReader());
    }
}
