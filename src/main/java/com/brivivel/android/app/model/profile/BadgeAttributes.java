package com.brivivel.android.app.model.profile;

/** What a badge tells of its attendee. */
public class BadgeAttributes {
    private String name;
    private String photo;
    private String position;
    private String company;
    private String address;
    private String bio;
    private String email;
    private String phone;
    private String website;

    public String name() {
        return name;
    }

    public String photo() {
        return photo;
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
