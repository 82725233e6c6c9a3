/*
 * Relays one three-argument message event to every listener registered on the owning
 * CandidateMessage.
 */
package app.connection;

import java.util.ArrayList;

public class ListenerBroadcaster implements Action3<MessageSource, ValueMessage, MessageDetails> {

    public final CandidateMessage owner;

    public ListenerBroadcaster(CandidateMessage owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(MessageSource source, ValueMessage valueMessage, MessageDetails details) {
        // Iterates over a copy of the list, so listeners added or removed during dispatch do not
        // disturb this loop.
        for (Action3<MessageSource, ValueMessage, MessageDetails> l : new ArrayList<Action3<MessageSource, ValueMessage, MessageDetails>>(owner.listeners))
            l.invoke(source, valueMessage, details);
    }
}
