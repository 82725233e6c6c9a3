/*
 * Stores layout entry properties as raw JSON text, as ItemPropertyParser does.
 */
package app.connection;

public class LayoutEntryReader extends ItemPropertyParser {
    public LayoutEntryReader(CommandHandler handler) {
    }
}
