package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

/**
 * Stand-in for an outside collecting service (Rollbar's item API, Keen's event API): an HTTP server
 * on this machine that keeps the body of every request it receives, so that a run can read them back.
 */
public final class HttpCollector {

    private final HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();

    public HttpCollector(String reply) throws IOException {
        this(request -> reply);
    }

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
