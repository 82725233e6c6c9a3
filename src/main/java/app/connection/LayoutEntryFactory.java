/*
 * Makes empty ParsedItems just as ItemCreator does, for layout entries.
 */
package app.connection;

public class LayoutEntryFactory extends ItemCreator {
    public LayoutEntryFactory(CommandHandler handler) {
    }
}
