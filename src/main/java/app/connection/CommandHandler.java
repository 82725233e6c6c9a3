package app.connection;

public final class CommandHandler implements Action3<CommandResult, String, String> {

    @Override
    public void invoke(CommandResult lineCommandResult, String commandName, String commandValue) {
        // A null name is ignored, and so are unknown names. Only f and b store results. w, h and c
        // are parsed, but the results are discarded.
        if (commandName != null) {
            if (!NullSafe.equal(commandName, "w")) {
                if (NullSafe.equal(commandName, "h")) {
                    // The parsed value for this key is not stored.
                    ReportParser.readNumber(commandValue);
                } else if (NullSafe.equal(commandName, "f")) {
                    // Replaces any layout entries that were stored before.
                    lineCommandResult.layoutEntries = ReportParser.readArray(commandValue, new LayoutEntryFactory(this), new LayoutEntryReader(this));
                } else if (NullSafe.equal(commandName, "b")) {
                    lineCommandResult.viewEntries = ReportParser.readArray(commandValue, new ViewEntryFactory(this), new ViewEntryReader(this));
                } else if (NullSafe.equal(commandName, "c")) {
                    // The parsed value for this key is not stored.
                    ReportParser.readValue(commandValue);
                }
            } else {
                // The parsed value for this key is not stored.
                ReportParser.readNumber(commandValue);
            }
        }
    }
}
