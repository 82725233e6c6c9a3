/*
 * Writes a prefix, the wrapped body and a suffix to one stream, all as UTF-8: collection "clicks"
 * with body {"a":1} yields {"clicks":[{"a":1}]}.
 */
package app.core.shared.util.support.functions;

import io.keen.client.java.http.OutputSource;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Writes one event's body as a batch of one in its collection: {"collection":[event]}. */
public class CollectionOutputSource implements OutputSource {

    private final OutputSource body;
    private final String collection;

    public CollectionOutputSource(OutputSource body, String collection) {
        this.body = body;
        this.collection = collection;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(("{\"" + collection + "\":[").getBytes(StandardCharsets.UTF_8));
        // The body writes straight to the stream between the brackets; if it throws, the closing
        // ]} is never written.
        body.writeTo(out);
        out.write("]}".getBytes(StandardCharsets.UTF_8));
    }
}
