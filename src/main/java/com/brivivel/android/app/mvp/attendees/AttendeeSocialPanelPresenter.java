package com.brivivel.android.app.mvp.attendees;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.utils.IntentUtils;

import java.util.Collections;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The social panel of a profile: a row for each network that the attendee has a profile on, each opening it. */
public class AttendeeSocialPanelPresenter {
    private final ViewGroup panel;
    private final Function1<SocialNetwork, Unit> onProfileClick;
    private Map<SocialNetwork, String> profiles = Collections.emptyMap();

    public AttendeeSocialPanelPresenter(ViewGroup panel, Function1<SocialNetwork, Unit> onProfileClick) {
        this.panel = panel;
        this.onProfileClick = onProfileClick;
    }

    public void showProfile(SocialNetwork network) {
        IntentUtils.openBrowser(panel.getContext(), profiles.get(network));
    }

    /** The panel is gone while there is no profile to show; its title tells whose they are. */
    public void updateSocialInfo(Attendee attendee, Boolean isMe) {
        panel.removeAllViews();
        TextView title = new TextView(panel.getContext());
        title.setText(isMe ? R.string.my_social_profiles : R.string.social_profiles);
        panel.addView(title);
        profiles = attendee.socialNetworks() == null ? Collections.emptyMap() : attendee.socialNetworks();
        for (SocialNetwork network : profiles.keySet()) {
            TextView row = new TextView(panel.getContext());
            row.setText(network.name());
            row.setOnClickListener(v -> onProfileClick.invoke(network));
            panel.addView(row);
        }
        panel.setVisibility(panel.getChildCount() > 1 ? View.VISIBLE : View.GONE);
    }
}
