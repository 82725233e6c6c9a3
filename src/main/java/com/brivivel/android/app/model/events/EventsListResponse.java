package com.brivivel.android.app.model.events;

import java.util.List;

/** The user's personalised list of events. */
public class EventsListResponse {
    public List<Event> items;
    public boolean hasHidden;
    public List<String> featuredOrder;
}
