/*
 * Models a schedule session read from JSON, with getters that turn an absent type, lists and maps
 * into defaults and parse the start and end texts into LocalDateTime. The schedule-wide data
 * (feature id, time zone and tracks) lives in a Settings object attached with setSettings, which
 * getFeatureId, getTrackList and the zone extension functions read. A session crosses a Parcel as
 * its Gson JSON, and CREATOR rebuilds it from that one string.
 */
package com.brivivel.android.app.model.features.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A session of a schedule, as the server sends it; its settings come from its schedule. */
public class Session implements Parcelable {
    private String id;
    private String title;
    private String description;
    private String location;
    private String type;
    private String iconUrl;
    private String startTime;
    private String endTime;
    private Integer capacity;
    private List<String> track;
    private List<String> speakers;
    private List<String> sponsoredBy;
    private List<String> searchBy;
    private Map<String, Double> priority;
    private List<FileItem> files;
    private SessionStreamList video;
    /**
     * Null until setSettings runs; getFeatureId and getTrackList dereference it, so they need it
     * set first.
     */
    private Settings settings;

    public String id() {
        return id;
    }

    public String getId() {
        return id();
    }

    public String title() {
        return title;
    }

    public String getTitle() {
        return title();
    }

    public String description() {
        return description;
    }

    public String location() {
        return location;
    }

    public String type() {
        // An absent type reads as "session".
        return type == null ? "session" : type;
    }

    public String getType() {
        return type();
    }

    public String getFeatureId() {
        return settings().featureId();
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public LocalDateTime startTime() {
        // Parses ISO local date-time text with no zone on every call; the zone comes from the
        // schedule's Settings.
        return LocalDateTime.parse(startTime);
    }

    public LocalDateTime endTime() {
        return LocalDateTime.parse(endTime);
    }

    /** The seats that the session has; null when it has no limit. */
    public Integer capacity() {
        return capacity;
    }

    public List<FileItem> files() {
        // Returns the stored list or a shared empty one that cannot be changed; getFiles copies it
        // so callers may edit the copy.
        return files == null ? Collections.<FileItem>emptyList() : files;
    }

    public List<FileItem> getFiles() {
        return new ArrayList<>(files());
    }

    public Map<String, Double> priority() {
        // A fresh empty map on each call when absent, never stored back, so entries put in it are
        // lost; searchBy, sponsoredBy and track do the same with lists.
        return priority == null ? new HashMap<>() : priority;
    }

    public Map<String, Double> getPriority() {
        return priority();
    }

    public List<String> searchBy() {
        return searchBy == null ? new ArrayList<>() : searchBy;
    }

    public List<String> sponsoredBy() {
        return sponsoredBy == null ? new ArrayList<>() : sponsoredBy;
    }

    public List<String> track() {
        return track == null ? new ArrayList<>() : track;
    }

    public List<String> speakers() {
        return speakers == null ? Collections.<String>emptyList() : speakers;
    }

    /** The tracks of the schedule that the session is in. */
    public List<Track> getTrackList(Context context) {
        List<Track> tracks = new ArrayList<>();
        // Keeps the schedule's track order, taking each track whose id is among the session's
        // track ids: schedule tracks A, B, C and session ids [C, A] give [A, C]; ids with no
        // schedule track are dropped.
        for (Track scheduleTrack : settings().tracks) {
            if (track().contains(scheduleTrack.id())) tracks.add(scheduleTrack);
        }
        return tracks;
    }

    public SessionStreamList video() {
        return video;
    }

    public Settings settings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** A session travels in a parcel as its JSON. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes every field, settings included, so the session that CREATOR rebuilds from
        // this string keeps its schedule data.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Session.class);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    /** What a session takes from its schedule: the schedule's id, time zone and tracks. */
    public static class Settings {
        private final String featureId;
        private final String zoneId;
        private final List<Track> tracks;

        public Settings(String featureId, String zoneId, List<Track> tracks) {
            this.featureId = featureId;
            this.zoneId = zoneId;
            // Absent tracks become an empty list, so getTrackList can loop without a null check.
            this.tracks = tracks == null ? Collections.<Track>emptyList() : tracks;
        }

        public String featureId() {
            return featureId;
        }

        public ZoneId zoneId() {
            // Parses the stored id on each call; ZoneId.of throws for an unknown id.
            return ZoneId.of(zoneId);
        }
    }

    /** A copy of a session to change. */
    public static class Builder {
        private final Session session;

        Builder(Session session) {
            this.session = session;
        }
    }
}
