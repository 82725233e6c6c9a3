package com.brivivel.android.app.model.profile.tags;

import com.brivivel.android.app.model.Hidden;

/** A badge tag of the event's list; a hidden one is not shown on badges. */
public class BadgeTagListItem extends Tag {
    private Hidden hidden;

    public Hidden hidden() {
        return hidden;
    }
}
