package com.brivivel.android.app.model.attendee;

import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.profile.tags.Tag;

import java.util.List;

/** An attendee of the event. */
public class Attendee implements Bookmarkable {
    private String id;
    private String name;
    private Badge badge;
    private List<String> registrationQRCodes;
    private List<Tag> tags;
    private List<SocialNetwork> socialNetworks;

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public List<String> registrationQRCodes() {
        return registrationQRCodes;
    }

    /** The attendee's badge, as the event printed it; null for one without. */
    public Badge badge() {
        return badge;
    }

    /** The badge tags that the attendee picked, as their interests. */
    public List<Tag> tags() {
        return tags;
    }

    public List<SocialNetwork> socialNetworks() {
        return socialNetworks;
    }
}
