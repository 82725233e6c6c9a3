package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.events.Event;

/** The params of an event's card. */
public abstract class EventCardParams {

    public abstract String eventId();

    public abstract Event event();

    public abstract String providedEventCode();
}
