/*
 * Holds a mutable list of listeners, each taking a source, a value message and details.
 */
package app.connection;

import java.util.ArrayList;
import java.util.List;

public class CandidateMessage {
    public final List<Action3<MessageSource, ValueMessage, MessageDetails>> listeners = new ArrayList<Action3<MessageSource, ValueMessage, MessageDetails>>();
}
