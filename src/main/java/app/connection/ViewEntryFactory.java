/*
 * Makes empty ParsedItems exactly as ItemCreator does, here for view entries.
 */
package app.connection;

public class ViewEntryFactory extends ItemCreator {
    public ViewEntryFactory(CommandHandler handler) {
    }
}
