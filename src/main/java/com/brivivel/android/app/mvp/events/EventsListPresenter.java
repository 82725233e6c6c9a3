package com.brivivel.android.app.mvp.events;

/** The list of events; the presenter's members come with its screen. */
public interface EventsListPresenter {

    interface View {

        /** The kinds of event list. */
        enum Type {
        }
    }
}
