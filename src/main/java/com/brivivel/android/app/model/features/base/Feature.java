package com.brivivel.android.app.model.features.base;

import com.brivivel.android.app.model.features.guide.WebViewFeature;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** A feature of the event's guide, as the server sends it. */
public class Feature {
    private String id;
    private String type;
    private String name;

    public Feature() {
    }

    /** An entry that the app adds to the menu itself. */
    public Feature(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String id() {
        return id;
    }

    public String type() {
        return type;
    }

    public String name() {
        return name;
    }

    /** Reads a list of features, each as the class of its type, and writes it back. */
    public static final class ListAdapter implements JsonDeserializer<List<Feature>>, JsonSerializer<List<Feature>> {
        @Override
        public List<Feature> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            List<Feature> features = new ArrayList<>();
            for (JsonElement item : json.getAsJsonArray()) {
                JsonElement itemType = item.getAsJsonObject().get("type");
                boolean webview = itemType != null && "webview".equals(itemType.getAsString());
                features.add(context.deserialize(item, webview ? WebViewFeature.class : Feature.class));
            }
            return features;
        }

        @Override
        public JsonElement serialize(List<Feature> features, Type type, JsonSerializationContext context) {
            JsonArray array = new JsonArray();
            features.forEach(feature -> array.add(context.serialize(feature, feature.getClass())));
            return array;
        }
    }
}
