/*
 * Holds the signed-in user's profile as read-only fields, with a completeness check over name and
 * email and a lookup that maps placeholder names to profile values.
 */
package com.brivivel.android.app.model.profile;

import com.brivivel.android.app.utils.ProfileUtils;

import java.util.Map;

/** The signed-in user's profile. */
public class Profile {
    private String id;
    private String firstName;
    private String lastName;
    private String email;
    private ProfileUtils.EmailVerified verified;
    private Map<String, String> settings;
    private Badge badge;

    public String id() {
        return id;
    }

    public String firstName() {
        return firstName;
    }

    public String lastName() {
        return lastName;
    }

    public String email() {
        return email;
    }

    public ProfileUtils.EmailVerified verified() {
        return verified;
    }

    public Map<String, String> settings() {
        return settings;
    }

    public Badge badge() {
        return badge;
    }

    /** A profile is complete with a name and an email. */
    public boolean isComplete() {
        // Needs first name, last name and email all non-null and non-empty; a blank string such as
        // " " still counts, since only emptiness is tested.
        return firstName != null && !firstName.isEmpty() && lastName != null && !lastName.isEmpty()
                && email != null && !email.isEmpty();
    }

    /** The value of a feature placeholder (id, email, first_name, last_name). */
    public String placeholderValue(String name) {
        // Names must match exactly; any other name, last_name or not, yields the last name, and a
        // null name makes the String switch throw NullPointerException.
        switch (name) {
            case "id":
                return id;
            case "email":
                return email;
            case "first_name":
                return firstName;
            default:
                return lastName;
        }
    }
}
