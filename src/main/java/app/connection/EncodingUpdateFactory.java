/*
 * Creates an empty EncodingUpdate for ReportParser to fill, one per call.
 */
package app.connection;

public class EncodingUpdateFactory implements InstanceFactory<EncodingUpdate> {
    @Override
    public EncodingUpdate invoke() {
        return new EncodingUpdate();
    }
}
