package com.brivivel.android.app.model.profile;

import com.brivivel.android.app.model.SocialNetwork;

/**
 * The user's account on a social network: the token that signing in to it gave (to connect it),
 * and the name and avatar that the server knows once it is connected.
 */
public class SocialNetworkInfo {
    private final SocialNetwork network;
    private final String token;
    private String userName;
    private String avatarUrl;

    public SocialNetworkInfo(SocialNetwork network, String token) {
        this.network = network;
        this.token = token;
    }

    public SocialNetwork network() {
        return network;
    }

    public String token() {
        return token;
    }

    public String userName() {
        return userName;
    }

    public String avatarUrl() {
        return avatarUrl;
    }
}
