package app.connection;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Reads JSON: an object is made by its factory and filled by its reader, one property at a time
 * (the reader gets the property's name and its JSON text).
 */
public final class ReportParser {
    private static final Gson GSON = new Gson();

    private ReportParser() {
    }

    /** Gson keeps no state between reads, so there is nothing to prepare. */
    public static void initialize() {
    }

    public static <T> T readObject(String json, InstanceFactory<T> factory, Action3<? super T, String, String> reader) {
        JsonElement element = json == null ? null : JsonParser.parseString(json);
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        T item = factory.invoke();
        for (Map.Entry<String, JsonElement> property : element.getAsJsonObject().entrySet()) {
            reader.invoke(item, property.getKey(), property.getValue().toString());
        }
        return item;
    }

    public static <T> Object[] readArray(String json, InstanceFactory<T> factory, Action3<? super T, String, String> reader) {
        JsonElement element = json == null ? null : JsonParser.parseString(json);
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        JsonArray array = element.getAsJsonArray();
        Object[] items = new Object[array.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = readObject(array.get(i).toString(), factory, reader);
        }
        return items;
    }

    public static Double readNumber(String json) {
        return GSON.fromJson(json, Double.class);
    }

    public static Object readValue(String json) {
        return GSON.fromJson(json, Object.class);
    }

    public static String readString(String json) {
        return GSON.fromJson(json, String.class);
    }

    public static Object parse(String json, ItemCreator creator, ItemPropertyParser parser) {
        return readObject(json, creator, parser);
    }
}
