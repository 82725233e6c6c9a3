package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.model.events.Event;

/** The params of finding an event. */
public abstract class FindEventParams {

    public abstract String eventId();

    public abstract Event event();
}
