/*
 * Carries two untyped arrays, layoutEntries and viewEntries, with no logic.
 */
package app.connection;

public class CommandResult {
    public Object[] layoutEntries;
    public Object[] viewEntries;
}
