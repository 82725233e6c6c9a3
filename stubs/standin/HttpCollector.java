package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

/**
 * Stand-in for an outside collecting service (Rollbar's item API, Keen's event API): an HTTP server
 * on this machine that keeps the body of every request it receives, so that a run can read them back.
 */
public final class HttpCollector {

    private final HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();

    /** Answers each request with what the function makes of its body. */
    public HttpCollector(UnaryOperator<String> reply) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(exchange.getRequestURI().getPath() + " " + request);
            byte[] body = reply.apply(request).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Rollbar's answer to an item that it keeps: the item's own new uuid. */
    public static String rollbarReply(String item) {
        return "{\"err\":0,\"result\":{\"uuid\":\"" + UUID.randomUUID() + "\"}}";
    }

    /** Keen's answer to a batch of events ({"collection":[event, ...]}): a success for each event. */
    public static String keenReply(String batch) {
        Map<String, List<?>> events = new Gson().fromJson(batch, new TypeToken<Map<String, List<?>>>() { }.getType());
        Map<String, List<?>> results = new HashMap<>();
        events.forEach((collection, list) -> results.put(collection, Collections.nCopies(list.size(), Map.of("success", true))));
        return new Gson().toJson(results);
    }

    /** The address of this collector, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Each request received so far: its path, a space, then its body. */
    public List<String> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }
}
