/*
 * Stores view entry properties as raw JSON text, exactly as ItemPropertyParser does.
 */
package app.connection;

public class ViewEntryReader extends ItemPropertyParser {
    public ViewEntryReader(CommandHandler handler) {
    }
}
