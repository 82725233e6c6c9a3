package com.brivivel.android.app.model.config;

import com.brivivel.android.app.model.features.base.Feature;
import com.google.gson.annotations.JsonAdapter;

import java.util.Collections;
import java.util.List;

/** The hub snapshot: the app's configuration at a revision; status "not-modified" when unchanged. */
public class AppStageConfig {
    private String revision;
    private String status;
    private String name;
    private List<Data> events;

    public String revision() {
        return revision;
    }

    public String status() {
        return status;
    }

    public String name() {
        return name;
    }

    /** The data of the app's event, or null in a config without it. */
    public Data data() {
        return events == null || events.isEmpty() ? null : events.get(0);
    }

    /** An event's data: its guide's features. */
    public static class Data {
        @JsonAdapter(Feature.ListAdapter.class)
        private List<Feature> features;

        public List<Feature> features() {
            return features == null ? Collections.<Feature>emptyList() : features;
        }
    }
}
