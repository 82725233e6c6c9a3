package io.keen.client.android;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.keen.client.java.KeenJsonHandler;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

/** Stand-in for the JSON handler of Keen's Android module, which is not served: JSON through Gson. */
public class AndroidJsonHandler implements KeenJsonHandler {

    private final Gson gson = new Gson();

    @Override
    public Map<String, Object> readJson(Reader reader) {
        return gson.fromJson(reader, new TypeToken<Map<String, Object>>() { }.getType());
    }

    @Override
    public void writeJson(Writer writer, Map<String, ?> value) throws IOException {
        gson.toJson(value, writer);
        writer.flush();
    }
}
