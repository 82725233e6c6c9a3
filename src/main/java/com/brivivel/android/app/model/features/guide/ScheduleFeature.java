package com.brivivel.android.app.model.features.guide;

import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.items.Day;
import com.brivivel.android.app.model.features.items.Session;
import com.brivivel.android.app.model.features.items.Track;
import com.brivivel.android.app.model.registration.Registration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The event's schedule: its days of sessions in the schedule's time zone, and the registration for them. */
public class ScheduleFeature extends Feature {
    private String timezone;
    private boolean forRegistration;
    private boolean personalized;
    private List<Track> tracks;
    private List<Day> days;
    private Registration registration;

    public String timezoneId() {
        return timezone;
    }

    public boolean forRegistration() {
        return forRegistration;
    }

    public boolean isPersonalized() {
        return personalized;
    }

    /** The days, each session knowing its schedule, time zone and tracks. */
    public List<Day> days() {
        if (days == null) return Collections.emptyList();
        for (Day day : days) {
            for (Session session : day.sessions()) session.setSettings(new Session.Settings(id(), timezone, tracks));
        }
        return days;
    }

    /** The sessions of all days, day after day. */
    public List<Session> sessions() {
        List<Session> sessions = new ArrayList<>();
        for (Day day : days()) {
            sessions.addAll(day.sessions());
        }
        return sessions;
    }

    public Registration registration() {
        return registration;
    }
}
