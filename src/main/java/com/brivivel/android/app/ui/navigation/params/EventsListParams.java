package com.brivivel.android.app.ui.navigation.params;

import com.brivivel.android.app.mvp.events.EventsListPresenter;

/** The params of a list of events. */
public abstract class EventsListParams {

    public abstract EventsListPresenter.View.Type type();

    public abstract boolean showCheckout();
}
