/*
 * An attendee's badge, holding only the attributes that attrs() returns.
 */
package com.brivivel.android.app.model.attendee;

import com.brivivel.android.app.model.profile.BadgeAttributes;

/** An attendee's badge. */
public class Badge {
    private BadgeAttributes attrs;

    public BadgeAttributes attrs() {
        return attrs;
    }
}
