package com.brivivel.android.app.model.profile;

/** What the user's badge shows: the name, the avatar's URL, the position and the company. */
public class BadgeAttributes {
    private final String name;
    private final String icon;
    private final String position;
    private final String company;

    public BadgeAttributes(String name, String icon, String position, String company) {
        this.name = name;
        this.icon = icon;
        this.position = position;
        this.company = company;
    }

    public String name() {
        return name;
    }

    public String icon() {
        return icon;
    }

    public String position() {
        return position;
    }

    public String company() {
        return company;
    }
}
