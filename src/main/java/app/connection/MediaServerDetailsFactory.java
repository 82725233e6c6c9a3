/*
 * Creates an empty MediaServerDetails for ReportParser to fill, one per call.
 */
package app.connection;

public class MediaServerDetailsFactory implements InstanceFactory<MediaServerDetails> {
    @Override
    public MediaServerDetails invoke() {
        return new MediaServerDetails();
    }
}
