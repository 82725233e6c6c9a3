package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the event platform's server (not to be had here): a JSON-RPC 2.0 server over HTTP on
 * this machine that answers the methods the app calls from in-memory data, seeded by one data file.
 */
public final class RpcServer {
    static final int PAGE_SIZE = 2;
    private final HttpServer server;
    private final JsonObject data;
    private final Gson gson = new Gson();
    private final ChatBackend chat;

    public RpcServer(Path seed) throws IOException {
        data = JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
        chat = new ChatBackend(data, this::url);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject response = new JsonObject();
            response.addProperty("jsonrpc", "2.0");
            response.add("id", request.get("id"));
            try {
                synchronized (data) {
                    response.add("result", answer(request.get("method").getAsString(), request.getAsJsonArray("params")));
                }
            } catch (RpcFault fault) {
                JsonObject error = new JsonObject();
                error.addProperty("code", fault.code);
                error.addProperty("message", fault.getMessage());
                response.add("error", error);
            }
            byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address of this server, as the app's rpc.endpoint setting takes it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/rpc";
    }

    public void stop() {
        server.stop(0);
    }

    private JsonElement answer(String method, JsonArray params) {
        switch (method) {
            case "hub.snapshot":
                return snapshot(params.get(0));
            case "hub.settings":
                return data.get("hubSettings");
            case "attendees.fetch":
                return attendees(params.get(0).getAsJsonObject().get("sorting").getAsString(), 0);
            case "attendees.fetchPage":
                String[] cursor = params.get(0).getAsString().split(":");
                return attendees(cursor[0], Integer.parseInt(cursor[1]));
            case "leaderboard.fetch":
                return page(sorted(data.getAsJsonArray("attendees"), "points", true), 0, Integer.MAX_VALUE, "");
            case "events.personalized":
                return data.get("events");
            case "events.checkout":
                String eventId = params.get(0).getAsString();
                data.getAsJsonObject("events").getAsJsonArray("items").asList()
                        .removeIf(event -> event.getAsJsonObject().get("id").getAsString().equals(eventId));
                return JsonNull.INSTANCE;
            case "notifications.unreadCount":
                JsonObject count = new JsonObject();
                count.addProperty("unreadCount", (int) data.getAsJsonArray("notifications").asList().stream()
                        .filter(n -> !n.getAsJsonObject().get("read").getAsBoolean()).count());
                return count;
            case "notifications.fetchPage":
                JsonElement from = params.get(0);
                return page(data.getAsJsonArray("notifications").asList(), from.isJsonNull() ? 0 : Integer.parseInt(from.getAsString()), PAGE_SIZE, "");
            default:
                if (method.startsWith("chat.") || method.equals("images.upload")) return chat.answer(method, params);
                throw new RpcFault(-32601, "Method not found: " + method);
        }
    }

    /** The whole config, or "not-modified" for the revision that is current; an unknown revision is refused. */
    private JsonElement snapshot(JsonElement revision) {
        JsonObject app = data.getAsJsonObject("app");
        if (revision.isJsonNull() || revision.getAsString().isEmpty() || revision.getAsString().equals("0")) return app;
        String current = app.get("revision").getAsString();
        if (revision.getAsString().equals(current)) {
            JsonObject notModified = new JsonObject();
            notModified.addProperty("revision", current);
            notModified.addProperty("status", "not-modified");
            return notModified;
        }
        if (!revision.getAsString().matches("\\d+") || Integer.parseInt(revision.getAsString()) > Integer.parseInt(current)) {
            throw new RpcFault(-32602, "Unknown revision: " + revision.getAsString());
        }
        return app;
    }

    private static List<JsonElement> sorted(JsonArray items, String field, boolean descending) {
        List<JsonElement> list = new ArrayList<>(items.asList());
        Comparator<JsonElement> order = Comparator.comparing(item -> item.getAsJsonObject().get(field).getAsString());
        if (field.equals("points")) order = Comparator.comparingInt(item -> item.getAsJsonObject().get(field).getAsInt());
        list.sort(descending ? order.reversed() : order);
        return list;
    }

    /** A page of the attendees in the given order; its cursor keeps the order. */
    private JsonObject attendees(String sorting, int from) {
        return page(sorted(data.getAsJsonArray("attendees"), sorting, false), from, PAGE_SIZE, sorting + ":");
    }

    private JsonObject page(List<JsonElement> items, int from, int size, String cursorPrefix) {
        int to = (int) Math.min(items.size(), (long) from + size);
        JsonObject page = new JsonObject();
        page.add("items", gson.toJsonTree(items.subList(from, to)));
        page.addProperty("hasNext", to < items.size());
        page.add("nextPageCursor", to < items.size() ? gson.toJsonTree(cursorPrefix + to) : JsonNull.INSTANCE);
        page.addProperty("totalCount", items.size());
        return page;
    }

    static final class RpcFault extends RuntimeException {
        final int code;

        RpcFault(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
