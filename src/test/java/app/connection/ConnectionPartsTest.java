/*
 * Checks three connection parts in one test: the order SortedCollection keeps and how it finds and
 * moves entries, a ListenerBroadcaster whose listener removes itself mid-call, and CodecConfig's
 * refusal of values that are not positive.
 */
package app.connection;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ConnectionPartsTest {

    @Test
    public void connectionPartsKeepTheirRules() {
        // sorted collection: descending priority, equal priority goes first, duplicates refused
        SortedCollection pairs = new SortedCollection(new Object());
        ValueMessage local = new ValueMessage(), remote = new ValueMessage();
        CandidatePairEntry low = new CandidatePairEntry(local, remote, 2), mid = new CandidatePairEntry(null, null, 5),
                high = new CandidatePairEntry(null, null, 9), mid2 = new CandidatePairEntry(null, null, 5);
        // Inserted as 5, 2, 9, 5; the expected order 9, 5 (mid2), 5 (mid), 2 shows the later of
        // two equal priorities placed first.
        for (CandidatePairEntry e : new CandidatePairEntry[]{mid, low, high, mid2}) {
            assertTrue(pairs.addSorted(e));
        }
        assertFalse(pairs.addSorted(high));
        assertArrayEquals(new CandidatePairEntry[]{high, mid2, mid, low}, (Object[]) pairs.list.snapshot());
        // Only low carries this local and remote pair; the others hold nulls.
        assertSame(low, pairs.findMatch(local, remote));
        low.priority = 10;
        // reposition moves low by its new priority: 10 beats 9, so it comes first.
        pairs.reposition(low);
        assertSame(low, ((CandidatePairEntry[]) pairs.list.snapshot())[0]);

        // listener broadcaster: a listener may remove itself while called
        CandidateMessage owner = new CandidateMessage();
        List<String> calls = new ArrayList<String>();
        // An anonymous class, not a lambda, so that this names the listener and it can remove
        // itself.
        owner.listeners.add(new Action3<MessageSource, ValueMessage, MessageDetails>() {
            @Override
            public void invoke(MessageSource s, ValueMessage v, MessageDetails d) {
                calls.add("first");
                owner.listeners.remove(this);
            }
        });
        owner.listeners.add((s, v, d) -> calls.add("second"));
        new ListenerBroadcaster(owner).invoke(null, local, null);
        assertEquals(Arrays.asList("first", "second"), calls);
        // Both ran in that one call, and only the second stays registered.
        assertEquals(1, owner.listeners.size());

        // codec config refuses a count or bitrate that is not positive
        try {
            // The braces make an anonymous subclass; the test expects the message on the thrown
            // exception's cause.
            new CodecConfig(0, 500) { };
            fail();
        } catch (RuntimeException expected) {
            assertEquals("Encoding count must be a positive integer.", expected.getCause().getMessage());
        }
        try {
            new CodecConfig(3, 0) { };
            fail();
        } catch (RuntimeException expected) {
            assertEquals("Preferred bitrate must be a positive integer.", expected.getCause().getMessage());
        }
    }
}
