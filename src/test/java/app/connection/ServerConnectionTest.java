/*
 * Drives MediaServerConnection through a stub signalling function that records each outgoing
 * message in sent and answers with a Future built from the next queued reply, or from null once
 * replies is empty. Replies must therefore be queued before the call that sends. JUnit makes a new
 * instance for each test, so both start with empty queues and a fresh connection.
 */
package app.connection;

import fm.liveswitch.Future;
import org.junit.Test;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ServerConnectionTest {
    final List<SignalMessage> sent = new CopyOnWriteArrayList<SignalMessage>();
    final Deque<SignalMessage> replies = new ArrayDeque<SignalMessage>();
    final AudioStreamImpl audio = new AudioStreamImpl();
    final MediaServerConnection connection = new MediaServerConnection("c1", m -> {
        sent.add(m);
        return new Future<SignalMessage>(replies.poll(), null);
    }, audio, new RemoteStreamImpl());

    static SignalMessage message(String type, String tag, String payload) {
        SignalMessage message = new SignalMessage(type);
        message.tag = tag;
        message.payload = payload;
        return message;
    }

    /**
     * Feeds a host candidate line with the given transport to z's localCandidateDispatcher; the
     * same protocol always gives the same line.
     */
    void localCandidate(String protocol) {
        connection.z.localCandidateDispatcher.invoke(connection.z, new CandidateData("candidate:1 1 " + protocol + " 2122260223 10.0.0.2 50000 typ host"));
    }

    @Test
    public void opensWithAnOfferAppliesTheAnswerAndTradesCandidatesAndEncodings() {
        replies.add(message("answer", "answer-1", "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\n"));
        localCandidate("udp");
        connection.s();
        assertEquals("offer", sent.get(0).type);
        assertEquals(connection.z.localDescription.sdp, sent.get(0).payload);
        assertArrayEquals(new String[]{"opus/48000/2"}, connection.E);
        assertEquals(1, connection.localCandidates.size());

        localCandidate("udp");
        localCandidate("tcp");
        // The offer plus one candidate message: the candidate fed before s() went out with nothing
        // of its own, and the next two, the first repeating its line, add only one.
        assertEquals(2, sent.size());
        assertEquals("candidate", sent.get(1).type);
        assertEquals("answer-1", sent.get(1).tag);

        connection.j.handle(message("candidate", null, "candidate:2 1 udp 1 10.0.0.3 40000 typ host"));
        assertEquals(1, connection.z.remoteCandidates.size());

        // Sequence 2 is handled before sequence 1, so the older update with bitrate 64 must be
        // ignored and 32 kept; the same object is mutated between the calls.
        SignalMessage update = message("update", null, "{\"audioEncoding\":{\"rid\":\"low\",\"bitrate\":32}}");
        update.sequenceNumber = 2;
        connection.j.handle(update);
        update.sequenceNumber = 1;
        update.payload = "{\"audioEncoding\":{\"rid\":\"high\",\"bitrate\":64}}";
        connection.j.handle(update);
        assertEquals(32, audio.remoteEncoding.bitrate);
    }

    @Test
    public void resendsTheOfferWhileNoMediaServerIsFreeWithinTheRetryWindow() throws Exception {
        replies.add(message("error", null, "\"serverNoMediaServersAvailable\""));
        replies.add(message("answer", "answer-2", "v=0\r\n"));
        connection.retryDelay = 10;
        connection.retryLimit = 5000;
        connection.s();
        // Polls every 10 ms, up to 200 rounds or about 2 seconds, until remoteDescription is set.
        for (int i = 0; i < 200 && connection.remoteDescription == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("offer", sent.get(1).type);
        assertEquals("answer-2", connection.remoteDescription);
        // The delay doubled after the one retry, from 10 to 20.
        assertEquals(20, connection.retryDelay);

        // past the window the error fails the connection
        replies.add(message("error", null, "\"serverNoMediaServersAvailable\""));
        // A zero window leaves no room to retry; the phase is checked with no wait.
        connection.retryLimit = 0;
        connection.sendOffer(connection.lastOffer);
        assertEquals(ConnectionPhase.Failed, connection.z());
    }
}
