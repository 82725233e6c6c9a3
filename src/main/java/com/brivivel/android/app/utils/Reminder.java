package com.brivivel.android.app.utils;

/** When to remind the user of a session: hidden where no reminder can be set, none, or minutes before it starts. */
public enum Reminder {
    HIDDEN,
    NONE,
    MINUTES_5,
    MINUTES_15,
    MINUTES_30
}
