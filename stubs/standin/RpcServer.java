/*
 * Serves JSON-RPC 2.0 over HTTP on the loopback address, at a port the system picks, and answers
 * each call from in-memory JSON read once from the seed file. Chat methods are handed to
 * ChatBackend. It accepts fewer request forms than JSON-RPC 2.0 allows, as the comments on the
 * request handling below set out.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Stand-in for the event platform's server (not to be had here): a JSON-RPC 2.0 server over HTTP on
 * this machine that answers the methods the app calls from in-memory data, seeded by one data file.
 */
public final class RpcServer {
    static final int PAGE_SIZE = 2;
    private final HttpServer server;
    private final JsonObject data;
    private static final Gson GSON = new Gson();
    private final ChatBackend chat;
    private final List<Map.Entry<String, byte[]>> images = new ArrayList<>();
    private final List<String> mails = new ArrayList<>();
    private final Map<String, JsonObject> verificationLinks = new HashMap<>();

    public RpcServer(Path seed) throws IOException {
        data = JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
        chat = new ChatBackend(data);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only a single request object is read. A batch, which JSON-RPC 2.0 sends as an array,
            // throws here instead of getting an array of responses. A body that is not JSON also
            // throws instead of getting the standard's Parse error (-32700). In both cases no
            // response is written.
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject response = new JsonObject();
            response.addProperty("jsonrpc", "2.0");
            // A notification, which is a request without an id, is answered too, with a null id,
            // whereas JSON-RPC 2.0 leaves notifications unanswered. The request's jsonrpc member
            // is not checked either, so a wrong version draws no Invalid Request error (-32600).
            response.add("id", request.get("id"));
            try {
                synchronized (data) {
                    // Params are taken only as an array. A by-name params object, which JSON-RPC
                    // 2.0 also allows, fails here in getAsJsonArray. An omitted params member
                    // reaches answer as null.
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
        server.createContext("/images/", exchange -> {
            Map.Entry<String, byte[]> image = images.get(Integer.parseInt(exchange.getRequestURI().getPath().substring("/images/".length())));
            exchange.getResponseHeaders().add("Content-Type", image.getKey());
            exchange.sendResponseHeaders(200, image.getValue().length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image.getValue());
            }
        });
        // a verification link that a mail carries: the latest one verifies the email, an older one has expired
        server.createContext("/verify/", exchange -> {
            synchronized (data) {
                String token = exchange.getRequestURI().getPath().substring("/verify/".length());
                JsonObject profile = verificationLinks.get(token);
                if (token.equals(profile.get("verificationToken").getAsString())) {
                    profile.addProperty("verified", "verified");
                    profile.remove("linkExpired");
                } else {
                    profile.addProperty("linkExpired", true);
                }
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        // the signed-in profile is that of the account with its email
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("email").equals(data.getAsJsonObject("profile").get("email"))) {
                account.getAsJsonObject().add("profile", data.get("profile"));
            }
        }
        server.start();
    }

    /** The mails sent so far, each as "address link". */
    public List<String> mails() {
        synchronized (data) {
            return new ArrayList<>(mails);
        }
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
                return page(sorted(data.getAsJsonArray("attendees"), "points", true), 0, Integer.MAX_VALUE, "%d");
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
                return page(data.getAsJsonArray("notifications").asList(), from.isJsonNull() ? 0 : Integer.parseInt(from.getAsString()), PAGE_SIZE, "%d");
            // the activity stream and its posts
            case "timeline.fetch":
                return timeline(params.get(0).getAsJsonObject().get("linkedToId").getAsString(), null);
            case "timeline.fetchPage":
                String after = params.get(0).getAsString();
                return timeline(after.substring(0, after.lastIndexOf(':')), after.substring(after.lastIndexOf(':') + 1));
            case "timeline.createPost":
                return createPost(params.get(0).getAsJsonObject());
            case "timeline.like":
            case "timeline.unlike":
                JsonObject liked = find(posts(), params.get(0).getAsJsonObject().get("postId").getAsString());
                boolean like = method.equals("timeline.like");
                if (liked.get("liked").getAsBoolean() == like) throw new RpcFault(-32602, like ? "Already liked" : "Not liked");
                liked.addProperty("liked", like);
                liked.addProperty("likesCount", liked.get("likesCount").getAsInt() + (like ? 1 : -1));
                return JsonNull.INSTANCE;
            case "timeline.complain":
                find(posts(), params.get(0).getAsJsonObject().get("postId").getAsString()).addProperty("complained", true);
                return JsonNull.INSTANCE;
            case "timeline.remove":
                find(posts(), params.get(0).getAsJsonObject().get("postId").getAsString()).getAsJsonObject("hidden").addProperty("status", true);
                return JsonNull.INSTANCE;
            case "timeline.edit":
                JsonObject edit = params.get(0).getAsJsonObject();
                JsonObject edited = revise(find(posts(), edit.get("id").getAsString()), edit);
                edited.add("attachments", edit.get("attachments"));
                return idAndRev(edited);
            case "timeline.reply":
                JsonObject reply = params.get(0).getAsJsonObject();
                JsonArray replies = find(posts(), reply.get("postId").getAsString()).getAsJsonArray("replies");
                JsonObject added = new JsonObject();
                added.addProperty("id", "r" + (replies().size() + 1));
                added.addProperty("rev", 1);
                added.add("text", reply.get("text"));
                replies.add(added);
                return idAndRev(added);
            case "timeline.editReply":
                JsonObject replyEdit = params.get(0).getAsJsonObject();
                return idAndRev(revise(find(replies(), replyEdit.get("id").getAsString()), replyEdit));
            case "timeline.postThread":
                return find(posts(), params.get(0).getAsString());
            case "timeline.photoThread":
                JsonObject thread = find(posts(), params.get(0).getAsString());
                if (thread.getAsJsonArray("attachments").asList().stream()
                        .noneMatch(a -> a.getAsJsonObject().get("type").getAsString().equals("photo"))) {
                    throw new RpcFault(-32602, "Not a photo post: " + thread.get("id").getAsString());
                }
                return thread;
            case "images.upload":
                images.add(Map.entry(params.get(0).getAsString(), Base64.getDecoder().decode(params.get(1).getAsString())));
                JsonObject uploaded = new JsonObject();
                uploaded.addProperty("uploadedImageUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/images/" + (images.size() - 1));
                return uploaded;
            case "profile.get":
                return data.get("profile");
            case "auth.logout":
                data.add("profile", JsonNull.INSTANCE);
                return JsonNull.INSTANCE;
            case "attendees.get":
                return data.getAsJsonArray("attendees").asList().stream()
                        .filter(a -> a.getAsJsonObject().get("id").getAsString().equals(params.get(0).getAsString())).findFirst()
                        .orElseThrow(() -> new RpcFault(-32602, "Unknown attendee: " + params.get(0)));
            case "channels.list":
                return data.get("channels");
            // meet-now organizations and calls with their representatives
            case "meetnow.organizations":
                String featureId = params.get(0).getAsJsonObject().get("featureId").getAsString();
                JsonArray available = new JsonArray();
                data.getAsJsonArray("organizations").forEach(o -> {
                    JsonObject organization = o.getAsJsonObject();
                    if (organization.get("featureId").getAsString().equals(featureId) && organization.get("meetNow").getAsBoolean()
                            && !organization.getAsJsonArray("representatives").isEmpty()) {
                        JsonObject item = new JsonObject();
                        item.add("organizationId", organization.get("id"));
                        available.add(item);
                    }
                });
                return available;
            case "meetnow.representatives":
                JsonObject of = params.get(0).getAsJsonObject();
                JsonObject organization = find(data.getAsJsonArray("organizations"), of.get("organizationId").getAsString());
                if (!organization.get("featureId").equals(of.get("featureId"))) throw new RpcFault(-32602, "Not in feature: " + of.get("featureId"));
                List<JsonElement> representatives = new ArrayList<>();
                organization.getAsJsonArray("representatives").forEach(id -> {
                    JsonObject representative = new JsonObject();
                    representative.add("attendee", find(data.getAsJsonArray("attendees"), id.getAsString()));
                    representatives.add(representative);
                });
                return page(representatives, 0, Integer.MAX_VALUE, "%d");
            case "meetings.requestRepCall":
                return requestCall(params.get(0).getAsJsonObject());
            case "meetings.checkCallStatus":
                JsonObject checked = call(params.get(0));
                JsonObject status = new JsonObject();
                status.add("status", checked.get("status"));
                status.add("endTime", checked.get("endTime"));
                return status;
            case "meetings.endCall":
                call(params.get(0)).addProperty("status", "ended");
                return JsonNull.INSTANCE;
            // the attendee profile
            case "leaderboard.attendee":
                List<JsonElement> board = sorted(data.getAsJsonArray("attendees"), "points", true);
                JsonObject entry = find(board, params.get(0).getAsString()).deepCopy();
                entry.addProperty("leaderboardPosition", board.indexOf(find(board, params.get(0).getAsString())) + 1);
                return entry;
            case "attendees.activity":
                JsonElement activityCursor = params.get(1);
                return page(data.getAsJsonObject("activity").getAsJsonArray(params.get(0).getAsString()).asList(),
                        activityCursor.isJsonNull() ? 0 : Integer.parseInt(activityCursor.getAsString()), PAGE_SIZE, "%d");
            case "badgeTags.list":
                return data.get("badgeTags");
            case "chat.permissions":
                JsonObject permissions = new JsonObject();
                permissions.add("permissions", data.get("chatPermissions"));
                return permissions;
            // the user's notes on items
            case "notes.list":
                JsonArray notes = new JsonArray();
                data.getAsJsonArray("notes").forEach(note -> {
                    if (note.getAsJsonObject().get("targetId").equals(params.get(0))) notes.add(note);
                });
                return notes;
            case "notes.remove":
                if (!data.getAsJsonArray("notes").asList().removeIf(note -> note.getAsJsonObject().get("id").equals(params.get(0)))) {
                    throw new RpcFault(-32602, "Unknown note: " + params.get(0));
                }
                return JsonNull.INSTANCE;
            // profile settings and sign-up
            case "profile.save":
                JsonObject badge = signedIn().getAsJsonObject("badge");
                badge.add("attrs", params.get(0));
                badge.getAsJsonArray("tags").asList().removeIf(tag -> !params.get(1).getAsJsonArray().contains(tag.getAsJsonObject().get("id")));
                return params.get(1);
            case "credentials.changeEmail":
                JsonObject changed = account(signedIn(), params.get(1));
                if (accountOf(params.get(0)) != null) throw new RpcFault(-32002, "Email already used");
                changed.add("email", params.get(0));
                changed.getAsJsonObject("profile").add("email", params.get(0));
                changed.getAsJsonObject("profile").addProperty("verified", "unverified");
                return params.get(0);
            case "credentials.changePassword":
                account(signedIn(), params.get(0)).add("password", params.get(1));
                return JsonNull.INSTANCE;
            case "email.sendVerification":
                String token = UUID.randomUUID().toString();
                signedIn().addProperty("verificationToken", token);
                verificationLinks.put(token, signedIn());
                mails.add(params.get(0).getAsString() + " " + url().replace("/rpc", "/verify/") + token);
                return params.get(0);
            case "email.verificationStatus":
                JsonObject me = signedIn();
                return new JsonPrimitive(me.get("verified").getAsString().equals("verified") ? "VERIFIED" : me.has("linkExpired") ? "LINK_EXPIRED" : "NOT_VERIFIED");
            case "social.list":
                return socialNetworks();
            case "social.connect":
                JsonObject info = params.get(0).getAsJsonObject();
                if (!info.has("token") || info.get("token").getAsString().isEmpty()) throw new RpcFault(-32602, "No token");
                socialNetworks().asList().removeIf(linked -> linked.getAsJsonObject().get("network").equals(info.get("network")));
                JsonObject linked = new JsonObject();
                linked.add("network", info.get("network"));
                linked.add("userName", signedIn().getAsJsonObject("badge").getAsJsonObject("attrs").get("name"));
                linked.addProperty("avatarUrl", "https://" + info.get("network").getAsString() + ".example/avatars/" + signedIn().get("id").getAsString() + ".png");
                socialNetworks().add(linked);
                return JsonNull.INSTANCE;
            case "social.disconnect":
                if (!socialNetworks().asList().removeIf(l -> l.getAsJsonObject().get("network").equals(params.get(0)))) {
                    throw new RpcFault(-32602, "Not connected: " + params.get(0).getAsString());
                }
                return JsonNull.INSTANCE;
            case "auth.signUp":
                return signUp(params);
            case "auth.login":
                JsonObject account = accountOf(params.get(0));
                if (account == null || !account.get("password").equals(params.get(1))) throw new RpcFault(-32001, "Wrong email or password");
                data.add("profile", account.get("profile"));
                return data.get("profile");
            // the schedule: recommendations, polls, seats used and the briefcase
            case "sessions.recommendations":
                JsonElement recommended = data.getAsJsonObject("recommendations").get(params.get(0).getAsString());
                return recommended != null ? recommended : JsonParser.parseString("{\"items\":[],\"visibleCount\":0}");
            case "polls.forSession":
                JsonElement polls = data.getAsJsonObject("polls").get(params.get(0).getAsString());
                return page(polls == null ? List.of() : polls.getAsJsonArray().asList(), 0, Integer.MAX_VALUE, "%d");
            case "sessions.usedStats":
                return usedStats(params.get(0).getAsString());
            case "briefcases.list":
                return data.get("briefcases");
            // ticket registration
            case "tickets.modifySessions":
                return modifySessions(params);
            default:
                if (method.startsWith("chat.")) return chat.answer(method, params);
                throw new RpcFault(-32601, "Method not found: " + method);
        }
    }

    /**
     * A call of an attendee to a representative of an exhibitor or a sponsor that meets now; it is in
     * progress at once, for the seed's callMinutes. A representative in another call is busy.
     */
    private JsonObject requestCall(JsonObject request) {
        String type = request.has("exhibitorId") ? "exhibitor" : "sponsor";
        JsonObject organization = find(data.getAsJsonArray("organizations"), request.get(type + "Id").getAsString());
        JsonElement attendeeId = request.get("attendeeId");
        if (!organization.get("type").getAsString().equals(type) || !organization.get("meetNow").getAsBoolean()
                || !organization.getAsJsonArray("representatives").contains(attendeeId)) {
            throw new RpcFault(-32602, "Not a representative to call: " + attendeeId);
        }
        JsonArray calls = data.getAsJsonArray("calls");
        for (JsonElement other : calls) {
            if (other.getAsJsonObject().get("attendeeId").equals(attendeeId) && call(other.getAsJsonObject().get("id")).get("status").getAsString().equals("in-progress")) {
                throw new RpcFault(-32000, "Representative is busy: " + attendeeId);
            }
        }
        JsonObject call = new JsonObject();
        call.addProperty("id", "call" + (calls.size() + 1));
        call.add("attendeeId", attendeeId);
        call.addProperty("status", "in-progress");
        call.addProperty("endTime", System.currentTimeMillis() + data.get("callMinutes").getAsLong() * 60_000);
        calls.add(call);
        JsonObject started = new JsonObject();
        started.add("callId", call.get("id"));
        return started;
    }

    /** The call with the id (the request's callId), ended once its end time has passed. */
    private JsonObject call(JsonElement id) {
        JsonObject call = find(data.getAsJsonArray("calls"), id.isJsonObject() ? id.getAsJsonObject().get("callId").getAsString() : id.getAsString());
        if (call.get("endTime").getAsLong() <= System.currentTimeMillis()) call.addProperty("status", "ended");
        return call;
    }

    private JsonObject signedIn() {
        if (data.get("profile").isJsonNull()) throw new RpcFault(-32003, "Not signed in");
        return data.getAsJsonObject("profile");
    }

    private JsonObject accountOf(JsonElement email) {
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("email").equals(email)) return account.getAsJsonObject();
        }
        return null;
    }

    /** The account of the profile, when the password is its own. */
    private JsonObject account(JsonObject profile, JsonElement password) {
        JsonObject account = accountOf(profile.get("email"));
        if (!account.get("password").equals(password)) throw new RpcFault(-32001, "Wrong password");
        return account;
    }

    private JsonArray socialNetworks() {
        if (!signedIn().has("socialNetworks")) signedIn().add("socialNetworks", new JsonArray());
        return signedIn().getAsJsonArray("socialNetworks");
    }

    /** A new account with an unverified profile, signed in to; the event's access code, where it has one, is asked for. */
    private JsonElement signUp(JsonArray params) {
        JsonElement code = data.get("signUpAccessCode");
        if (code != null && !code.equals(params.get(4))) throw new RpcFault(-32602, "Wrong access code");
        if (accountOf(params.get(0)) != null) throw new RpcFault(-32002, "Email already used");
        JsonObject profile = new JsonObject();
        profile.addProperty("id", "u" + data.getAsJsonArray("accounts").size());
        profile.add("firstName", params.get(2));
        profile.add("lastName", params.get(3));
        profile.add("email", params.get(0));
        profile.addProperty("verified", "unverified");
        String name = ((params.get(2).isJsonNull() ? "" : params.get(2).getAsString()) + " " + (params.get(3).isJsonNull() ? "" : params.get(3).getAsString())).trim();
        profile.add("badge", JsonParser.parseString("{\"attrs\":{\"name\":" + GSON.toJson(name) + "},\"tags\":[]}"));
        JsonObject account = new JsonObject();
        account.add("email", params.get(0));
        account.add("password", params.get(1));
        account.add("profile", profile);
        data.getAsJsonArray("accounts").add(account);
        data.add("profile", profile);
        return profile;
    }

    /** The seats taken of each session of the registration: one for each ticket that holds the session. */
    private JsonObject usedStats(String registrationEventId) {
        Map<String, Integer> used = new java.util.TreeMap<>();
        for (JsonElement feature : data.getAsJsonObject("app").getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonArray("features")) {
            JsonObject registration = feature.getAsJsonObject().getAsJsonObject("registration");
            if (registration == null || !registration.get("registrationEventId").getAsString().equals(registrationEventId)) continue;
            for (JsonElement ticket : registration.getAsJsonArray("tickets")) {
                for (String held : new String[] {"includedSessions", "optionalSessions"}) {
                    ticket.getAsJsonObject().getAsJsonArray(held).forEach(id -> used.merge(id.getAsString(), 1, Integer::sum));
                }
            }
        }
        JsonArray sessions = new JsonArray();
        used.forEach((id, count) -> {
            JsonObject stats = new JsonObject();
            stats.addProperty("sessionId", id);
            stats.addProperty("used", count);
            sessions.add(stats);
        });
        JsonObject result = new JsonObject();
        result.add("sessions", sessions);
        return result;
    }

    /**
     * Sets the sessions chosen on a ticket of the registration, which is then registered for sessions; refused
     * without the ticket's token, or for a session that the ticket does not allow.
     */
    private JsonElement modifySessions(JsonArray params) {
        for (JsonElement feature : data.getAsJsonObject("app").getAsJsonArray("events").get(0).getAsJsonObject().getAsJsonArray("features")) {
            JsonObject registration = feature.getAsJsonObject().getAsJsonObject("registration");
            if (registration == null || !registration.get("registrationEventId").equals(params.get(0))) continue;
            for (JsonElement element : registration.getAsJsonArray("tickets")) {
                JsonObject ticket = element.getAsJsonObject();
                if (!ticket.get("id").equals(params.get(1))) continue;
                if (!ticket.get("accessToken").equals(params.get(2))) throw new RpcFault(-32003, "Not allowed");
                if (!ticket.getAsJsonArray("allowedSessions").asList().containsAll(params.get(3).getAsJsonArray().asList())) {
                    throw new RpcFault(-32602, "Session not allowed");
                }
                ticket.add("optionalSessions", params.get(3));
                ticket.addProperty("isRegisteredForSessions", true);
                return JsonNull.INSTANCE;
            }
        }
        throw new RpcFault(-32602, "Unknown ticket");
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
        return page(sorted(data.getAsJsonArray("attendees"), sorting, false), from, PAGE_SIZE, sorting + ":%d");
    }

    /** A page of the items from the given one; a next page's cursor is cursorFormat with its start, or none where that is null. */
    static JsonObject page(List<JsonElement> items, int from, int size, String cursorFormat) {
        int to = (int) Math.min(items.size(), (long) from + size);
        JsonObject page = new JsonObject();
        page.add("items", GSON.toJsonTree(items.subList(from, to)));
        page.addProperty("hasNext", to < items.size());
        page.add("nextPageCursor", to < items.size() && cursorFormat != null ? GSON.toJsonTree(String.format(cursorFormat, to)) : JsonNull.INSTANCE);
        page.addProperty("totalCount", items.size());
        return page;
    }

    private JsonArray posts() {
        return data.getAsJsonArray("timeline");
    }

    private List<JsonElement> replies() {
        return posts().asList().stream().flatMap(post -> post.getAsJsonObject().getAsJsonArray("replies").asList().stream())
                .collect(Collectors.toList());
    }

    static JsonObject find(Iterable<JsonElement> items, String id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) return item.getAsJsonObject();
        }
        throw new RpcFault(-32602, "Unknown id: " + id);
    }

    /** A page of the posts that a stream shows (its own and those crossposted to it), newest first, after the given post. */
    private JsonObject timeline(String linkedToId, String after) {
        List<JsonElement> all = posts().asList();
        JsonPrimitive stream = new JsonPrimitive(linkedToId);
        List<JsonElement> shown = all.subList(after == null ? 0 : all.indexOf(find(all, after)) + 1, all.size()).stream()
                .filter(post -> !post.getAsJsonObject().getAsJsonObject("hidden").get("status").getAsBoolean()
                        && (stream.equals(post.getAsJsonObject().get("linkedToId")) || post.getAsJsonObject().getAsJsonArray("crossposts").contains(stream)))
                .collect(Collectors.toList());
        JsonObject page = page(shown, 0, PAGE_SIZE, "%d");
        // the cursor names the last post of the page, so that new posts don't shift the next page
        if (page.get("hasNext").getAsBoolean()) {
            page.addProperty("nextPageCursor", linkedToId + ":" + shown.get(PAGE_SIZE - 1).getAsJsonObject().get("id").getAsString());
        }
        return page;
    }

    private JsonObject createPost(JsonObject params) {
        JsonObject post = new JsonObject();
        post.addProperty("id", "p" + (posts().size() + 1));
        post.addProperty("rev", 1);
        for (String field : new String[] {"text", "attachments", "linkedToId", "crossposts"}) post.add(field, params.get(field));
        post.addProperty("likesCount", 0);
        post.addProperty("liked", false);
        post.addProperty("complained", false);
        post.add("replies", new JsonArray());
        post.add("hidden", JsonParser.parseString("{\"status\":false}"));
        posts().asList().add(0, post);
        JsonObject created = new JsonObject();
        created.add("id", post.get("id"));
        created.add("revision", post.get("rev"));
        return created;
    }

    /** The item with the edit's text at the next revision; an edit made at another revision than the item's is refused. */
    private static JsonObject revise(JsonObject item, JsonObject edit) {
        int rev = item.get("rev").getAsInt();
        if (rev != edit.get("rev").getAsInt()) throw new RpcFault(-32000, "Edited meanwhile: " + item.get("id").getAsString());
        item.add("text", edit.get("text"));
        item.addProperty("rev", rev + 1);
        return item;
    }

    private static JsonObject idAndRev(JsonObject item) {
        JsonObject result = new JsonObject();
        result.add("id", item.get("id"));
        result.add("rev", item.get("rev"));
        return result;
    }

    static final class RpcFault extends RuntimeException {
        final int code;

        RpcFault(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
