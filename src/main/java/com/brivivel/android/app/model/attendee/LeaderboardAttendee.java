package com.brivivel.android.app.model.attendee;

/** An attendee's place on the leaderboard. */
public class LeaderboardAttendee {
    private String id;
    private String name;
    private int points;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public int points() {
        return points;
    }
}
