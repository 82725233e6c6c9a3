/*
 * Holds a badge's attendee details as plain fields read through same-named getters; nothing checks
 * them, and any of them may be null.
 */
package com.brivivel.android.app.model.profile;

/** What a badge tells of its attendee: the name, the avatar's URL, the position, the company and more. */
public class BadgeAttributes {
    private String name;
    private String icon;
    private String position;
    private String company;
    private String address;
    private String bio;
    private String email;
    private String phone;
    private String website;

    /**
     * Leaves every field null.
     */
    public BadgeAttributes() {
    }

    /**
     * Sets only name, icon, position and company; address, bio, email, phone and website stay
     * null.
     */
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

    public String address() {
        return address;
    }

    public String bio() {
        return bio;
    }

    public String email() {
        return email;
    }

    public String phone() {
        return phone;
    }

    public String website() {
        return website;
    }
}
