/*
 * Answers the chat.* calls that RpcServer hands on, inside its lock on the same in-memory JSON,
 * taking each param only by its position in the params array. A missing or mistyped param throws
 * an exception other than RpcFault, so the caller gets no Invalid params error (-32602) such as
 * JSON-RPC 2.0 defines.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static standin.RpcServer.find;
import static standin.RpcServer.page;

/**
 * The chat methods of the back-end stand-in (the server can't be had): conversations, their
 * messages and participants, kept in the in-memory data of RpcServer. "me" is the profile's id; a page
 * holds at most RpcServer.PAGE_SIZE items.
 */
final class ChatBackend {
    private final JsonObject data;
    private final Gson gson = new Gson();
    private int ids;

    ChatBackend(JsonObject data) {
        this.data = data;
    }

    JsonElement answer(String method, JsonArray params) {
        switch (method) {
            case "chat.messages.fetch":
                return messagesBefore(string(params, 0), null, Math.min(params.get(1).getAsInt(), RpcServer.PAGE_SIZE));
            case "chat.messages.fetchPage":
                String[] cursor = string(params, 0).split("/", 3);
                if (cursor[1].equals("old")) return messagesBefore(cursor[0], cursor[2], RpcServer.PAGE_SIZE);
                List<JsonElement> newer = messages(cursor[0]);
                int at = indexOf(newer, cursor[2]);
                return page(newer.subList(0, at < 0 ? newer.size() : at), 0, Integer.MAX_VALUE, null);
            case "chat.messages.send":
                return message(string(params, 0), params.get(1).getAsJsonObject());
            case "chat.messages.edit":
                JsonObject edited = find(data.getAsJsonArray("messages"), string(params, 0));
                if (!edited.get("rev").getAsString().equals(string(params, 1))) throw new RpcServer.RpcFault(-32010, "Stale revision");
                edited.add("content", params.get(2));
                edited.addProperty("rev", String.valueOf(edited.get("rev").getAsInt() + 1));
                return edited;
            case "chat.messages.remove":
                find(data.getAsJsonArray("messages"), string(params, 0));
                return remove("messages", m -> m.get("id").getAsString().equals(string(params, 0)));
            case "chat.messages.markRead":
                long readUntil = find(data.getAsJsonArray("messages"), string(params, 1)).get("created").getAsLong();
                messages(string(params, 0)).stream().map(JsonElement::getAsJsonObject)
                        .filter(m -> m.get("created").getAsLong() <= readUntil).forEach(m -> m.addProperty("seen", true));
                return JsonNull.INSTANCE;
            case "chat.messages.clear":
                long clearUntil = find(data.getAsJsonArray("messages"), string(params, 1)).get("created").getAsLong();
                return remove("messages", m -> m.get("conversationId").getAsString().equals(string(params, 0))
                        && m.get("created").getAsLong() <= clearUntil);
            case "chat.conversations.find":
                return view(conversation(string(params, 0)));
            case "chat.conversations.direct":
                String other = string(params, 0);
                for (JsonElement c : data.getAsJsonArray("conversations")) {
                    JsonObject existing = c.getAsJsonObject();
                    if (existing.get("type").getAsString().equals("direct") && hasParticipant(existing, other)) return view(existing);
                }
                return view(create("direct", List.of(other), null));
            case "chat.conversations.create":
                List<String> include = strings(params.get(1).getAsJsonObject().getAsJsonArray("include"));
                return view(create(string(params, 0), include, params.get(2)));
            case "chat.conversations.edit":
                JsonObject conversation = conversation(string(params, 0));
                if (!conversation.get("rev").getAsString().equals(string(params, 1))) throw new RpcServer.RpcFault(-32010, "Stale revision");
                params.get(2).getAsJsonObject().entrySet().forEach(e -> conversation.add(e.getKey(), e.getValue()));
                JsonElement picture = params.get(2).getAsJsonObject().get("picture");
                if (picture != null && !picture.isJsonNull()) {
                    // the conversation tells of its new picture
                    JsonObject told = message(conversation.get("id").getAsString(), new JsonObject());
                    told.addProperty("event", "picture");
                    told.getAsJsonObject("content").add("text", picture);
                }
                conversation.addProperty("rev", String.valueOf(conversation.get("rev").getAsInt() + 1));
                return view(conversation);
            case "chat.conversations.addParticipants":
                JsonObject party = conversation(string(params, 0));
                strings(params.get(1).getAsJsonObject().getAsJsonArray("include")).forEach(id -> setStatus(party, id, "joined"));
                return JsonNull.INSTANCE;
            case "chat.conversations.invite":
                JsonObject invited = conversation(string(params, 0));
                if (!invited.has("invited")) invited.add("invited", new JsonArray());
                params.get(1).getAsJsonArray().forEach(invited.getAsJsonArray("invited")::add);
                return JsonNull.INSTANCE;
            case "chat.conversations.join":
                JsonObject joined = conversation(string(params, 0));
                setStatus(joined, me(), "joined");
                joined.add("options", gson.toJsonTree(List.of("sendMessage")));
                return JsonNull.INSTANCE;
            case "chat.conversations.leave":
                setStatus(conversation(string(params, 0)), me(), "left");
                return JsonNull.INSTANCE;
            case "chat.conversations.mute":
            case "chat.conversations.unmute":
                conversation(string(params, 0)).addProperty("muted", method.endsWith(".mute"));
                return JsonNull.INSTANCE;
            case "chat.conversations.byParticipants":
                List<String> wanted = strings(params.get(0).getAsJsonArray());
                List<JsonElement> outlines = new ArrayList<>();
                for (JsonElement c : data.getAsJsonArray("conversations")) {
                    if (wanted.stream().allMatch(id -> hasParticipant(c.getAsJsonObject(), id))) outlines.add(view(c.getAsJsonObject()));
                }
                return page(outlines, 0, Integer.MAX_VALUE, null);
            case "chat.participants.fetch":
                return participants(string(params, 0), strings(params.get(2).getAsJsonObject().getAsJsonArray("statuses")), 0, Math.min(params.get(1).getAsInt(), RpcServer.PAGE_SIZE));
            case "chat.participants.fetchPage":
                String[] at2 = string(params, 0).split("/");
                return participants(at2[0], List.of(at2[1].split(",")), Integer.parseInt(at2[2]), Integer.parseInt(at2[3]));
            case "chat.participants.block":
            case "chat.participants.unblock":
                JsonObject in = conversation(string(params, 0));
                strings(params.get(1).getAsJsonArray()).forEach(id -> setStatus(in, id, method.endsWith(".block") ? "blocked" : "joined"));
                return JsonNull.INSTANCE;
            default:
                throw new RpcServer.RpcFault(-32601, "Method not found: " + method);
        }
    }

    /** A new message of mine in the conversation. */
    private JsonObject message(String conversationId, JsonObject content) {
        JsonObject message = new JsonObject();
        message.addProperty("id", "m" + (++ids) + "-" + System.nanoTime());
        message.addProperty("rev", "1");
        message.addProperty("conversationId", conversationId);
        message.add("author", participant(me()));
        message.add("content", content);
        message.addProperty("created", System.currentTimeMillis());
        message.addProperty("seen", true);
        data.getAsJsonArray("messages").add(message);
        return message;
    }

    private static String string(JsonArray params, int index) {
        return params.get(index).getAsString();
    }

    private static List<String> strings(JsonArray array) {
        return array.asList().stream().map(JsonElement::getAsString).collect(Collectors.toList());
    }

    private String me() {
        return data.getAsJsonObject("profile").get("id").getAsString();
    }

    private JsonObject conversation(String id) {
        return find(data.getAsJsonArray("conversations"), id);
    }

    private JsonElement remove(String list, Predicate<JsonObject> which) {
        data.getAsJsonArray(list).asList().removeIf(item -> which.test(item.getAsJsonObject()));
        return JsonNull.INSTANCE;
    }

    /** The conversation's messages, newest first. */
    private List<JsonElement> messages(String conversationId) {
        return data.getAsJsonArray("messages").asList().stream()
                .filter(m -> m.getAsJsonObject().get("conversationId").getAsString().equals(conversationId))
                .sorted(Comparator.comparingLong((JsonElement m) -> m.getAsJsonObject().get("created").getAsLong()).reversed())
                .collect(Collectors.toList());
    }

    private static int indexOf(List<JsonElement> items, String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAsJsonObject().get("id").getAsString().equals(id)) return i;
        }
        return -1;
    }

    /** A page of the messages older than the one with the id (from the newest without one); its cursor pages on. */
    private JsonObject messagesBefore(String conversationId, String id, int count) {
        conversation(conversationId);
        List<JsonElement> all = messages(conversationId);
        List<JsonElement> older = all.subList(id == null ? 0 : indexOf(all, id) + 1, all.size());
        JsonObject page = page(older, 0, count, null);
        if (page.get("hasNext").getAsBoolean()) {
            page.addProperty("nextPageCursor", conversationId + "/old/" + older.get(count - 1).getAsJsonObject().get("id").getAsString());
        }
        return page;
    }

    private JsonObject participants(String conversationId, List<String> statuses, int from, int limit) {
        List<JsonElement> shown = conversation(conversationId).getAsJsonArray("participants").asList().stream()
                .filter(p -> statuses.contains(p.getAsJsonObject().get("status").getAsString())).collect(Collectors.toList());
        return page(shown, from, limit, conversationId + "/" + String.join(",", statuses) + "/%d/" + limit);
    }

    private JsonObject participant(String id) {
        JsonObject attendee = find(data.getAsJsonArray("attendees"), id);
        JsonObject participant = new JsonObject();
        participant.addProperty("id", id);
        participant.add("name", attendee.get("name"));
        participant.addProperty("status", "joined");
        return participant;
    }

    private static boolean hasParticipant(JsonObject conversation, String id) {
        return conversation.getAsJsonArray("participants").asList().stream()
                .anyMatch(p -> p.getAsJsonObject().get("id").getAsString().equals(id));
    }

    private void setStatus(JsonObject conversation, String id, String status) {
        for (JsonElement p : conversation.getAsJsonArray("participants")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
                p.getAsJsonObject().addProperty("status", status);
                return;
            }
        }
        JsonObject participant = participant(id);
        participant.addProperty("status", status);
        conversation.getAsJsonArray("participants").add(participant);
    }

    private JsonObject create(String type, List<String> include, JsonElement description) {
        JsonObject conversation = description == null || description.isJsonNull() ? new JsonObject() : description.getAsJsonObject().deepCopy();
        conversation.addProperty("id", "c" + (++ids) + "-" + System.nanoTime());
        conversation.addProperty("rev", "1");
        conversation.addProperty("type", type);
        conversation.add("participants", new JsonArray());
        conversation.add("options", gson.toJsonTree(type.equals("direct") ? List.of("sendMessage") : List.of("sendMessage", "addParticipants")));
        setStatus(conversation, me(), "joined");
        include.forEach(id -> setStatus(conversation, id, "joined"));
        data.getAsJsonArray("conversations").add(conversation);
        return conversation;
    }

    /** The conversation as the app gets it: its newest message, the unread count and the joined count. */
    private JsonObject view(JsonObject conversation) {
        JsonObject view = conversation.deepCopy();
        List<JsonElement> messages = messages(conversation.get("id").getAsString());
        view.add("messages", gson.toJsonTree(messages.subList(0, Math.min(1, messages.size()))));
        view.addProperty("unreadCount", messages.stream().filter(m -> !m.getAsJsonObject().get("seen").getAsBoolean()).count());
        view.addProperty("participantsCount", conversation.getAsJsonArray("participants").asList().stream()
                .filter(p -> p.getAsJsonObject().get("status").getAsString().equals("joined")).count());
        if (!view.has("title")) {
            view.addProperty("title", conversation.getAsJsonArray("participants").asList().stream().map(JsonElement::getAsJsonObject)
                    .filter(p -> !p.get("id").getAsString().equals(me())).map(p -> p.get("name").getAsString()).collect(Collectors.joining(", ")));
        }
        return view;
    }
}
