/*
 * Parses a String argument through ReportParser, using fresh ItemCreator and ItemPropertyParser
 * instances.
 */
package app.connection;

public final class ParsedItemResolver implements ValueFunction{

    @Override
    public Object invoke(Object obj)
    {
        return ReportParser.parse((String)obj, new ItemCreator(), new ItemPropertyParser());
    }
}
