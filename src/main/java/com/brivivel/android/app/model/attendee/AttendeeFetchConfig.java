package com.brivivel.android.app.model.attendee;

/** How the first page of attendees is asked for. */
public class AttendeeFetchConfig {
    public final String sorting;

    private AttendeeFetchConfig(String sorting) {
        this.sorting = sorting;
    }

    public static AttendeeFetchConfig fetch(String sorting) {
        return new AttendeeFetchConfig(sorting);
    }
}
