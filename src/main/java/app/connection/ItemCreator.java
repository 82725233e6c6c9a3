/*
 * Creates a fresh, empty ParsedItem on each call, for ReportParser to fill.
 */
package app.connection;

public class ItemCreator implements InstanceFactory<ParsedItem> {
    @Override
    public ParsedItem invoke() {
        return new ParsedItem();
    }
}
