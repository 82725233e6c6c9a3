package com.brivivel.android.app.model.attendee;

/** An attendee's place on the leaderboard. */
public class LeaderboardAttendee {
    private String id;
    private String name;
    private int points;
    private Integer leaderboardPosition;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public int points() {
        return points;
    }

    /** The points, as the profile names them. */
    public int score() {
        return points;
    }

    /** The place on the leaderboard, from 1. */
    public Integer leaderboardPosition() {
        return leaderboardPosition;
    }
}
