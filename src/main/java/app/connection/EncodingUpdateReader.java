/*
 * Fills an EncodingUpdate one property at a time: Gson turns the JSON text into an EncodingInfo.
 * Names match case-sensitively, a property seen twice keeps its last value, and a JSON null sets
 * the field to null.
 */
package app.connection;

import com.google.gson.Gson;
import fm.liveswitch.EncodingInfo;

/**
 * Reads audioEncoding and videoEncoding; other properties are skipped.
 */
public class EncodingUpdateReader implements Action3<EncodingUpdate, String, String> {
    private static final Gson GSON = new Gson();

    @Override
    public void invoke(EncodingUpdate update, String name, String json) {
        if ("audioEncoding".equals(name)) {
            update.audioEncoding = GSON.fromJson(json, EncodingInfo.class);
        } else if ("videoEncoding".equals(name)) {
            update.videoEncoding = GSON.fromJson(json, EncodingInfo.class);
        }
    }
}
