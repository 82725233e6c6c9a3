package com.brivivel.android.app.mvp.settings;

import android.net.Uri;

import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.profile.SocialNetworkInfo;

import java.util.EnumMap;

/** The social networks that the profile is connected to. */
public interface ProfileSocialNetworksPresenter {

    interface View {
        /** The networks connected on the server, and those signed in to on this device. */
        void onSocialDataUpdated(EnumMap<SocialNetwork, SocialNetworkInfo> connected,
                                 EnumMap<SocialNetwork, SocialNetworkInfo> authenticated);

        void onAuthenticationRequired(SocialNetwork network, int requestCode);

        void onSocialNetworkConnected(SocialNetworkInfo info);

        void onSocialNetworkDisconnected(SocialNetwork network);

        void onSocialAvatarReceived(Uri avatar);

        void onSocialCommunicationError(Throwable error);
    }

    void sync();

    void connect(SocialNetwork network);

    void disconnect(SocialNetwork network);

    /** The avatar of a connected network's account. */
    void useSocialAvatar(SocialNetwork network);
}
