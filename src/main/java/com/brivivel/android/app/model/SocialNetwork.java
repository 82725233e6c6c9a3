package com.brivivel.android.app.model;

/** A social network that a profile can be connected to. */
public enum SocialNetwork {
    facebook, linkedin, twitter
}
