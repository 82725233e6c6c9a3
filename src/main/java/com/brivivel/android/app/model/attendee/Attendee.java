package com.brivivel.android.app.model.attendee;

import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.profile.tags.Tag;

import java.util.List;
import java.util.Map;

/** An attendee of the event. */
public class Attendee implements Bookmarkable {
    private String id;
    private String name;
    private Badge badge;
    private List<String> registrationQRCodes;
    private List<Tag> tags;
    private Map<SocialNetwork, String> socialNetworks;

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

    /** The address of the attendee's profile on each social network. */
    public Map<SocialNetwork, String> socialNetworks() {
        return socialNetworks;
    }
}
