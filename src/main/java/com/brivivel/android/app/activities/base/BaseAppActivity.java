package com.brivivel.android.app.activities.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.attendees.AttendeesFragment;
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt;
import com.brivivel.android.app.fragments.chat.ChannelsFragment;
import com.brivivel.android.app.fragments.chat.ChatScreens;
import com.brivivel.android.app.fragments.notifications.NotificationsFragment;
import com.brivivel.android.app.fragments.photo.FullscreenPhotoFragment;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;
import com.brivivel.android.app.fragments.schedule.ScheduleFragment;
import com.brivivel.android.app.fragments.search.GlobalSearchFragment;
import com.brivivel.android.app.fragments.settings.AppSettingsFragment;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.features.fake.EventSearchFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.ui.navigation.SwitcherParams;
import com.brivivel.android.app.ui.navigation.params.AttendeeParams;
import com.brivivel.android.app.ui.navigation.params.ChatParamsKt;
import com.brivivel.android.app.ui.navigation.params.ChatParticipantParams;
import com.brivivel.android.app.ui.navigation.params.ImagePreviewParams;
import com.brivivel.android.app.ui.navigation.params.SignUpParams;
import com.brivivel.android.app.ui.navigation.transition.FragmentTransitionParams;

import java.util.Collections;
import java.util.Map;

import io.keen.client.java.KeenClient;
import timber.log.Timber;

/**
 * The app's activities: a content area whose screen can be switched.
 */
public abstract class BaseAppActivity extends AppCompatActivity {

    @Override
    protected void onPause() {
        // Analytics events queued while the screen was shown go out when it leaves the foreground.
        if (KeenClient.isInitialized()) {
            KeenClient.client().sendQueuedEventsAsync();
        }
        super.onPause();
    }

    public void switchContent(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows the screen of the content that the params name: one of the app's screens, else one of the
     * chat's. A content type that has no screen leaves the content as it is.
     */
    public void switchContent(SwitcherParams<?> params) {
        Fragment screen = screenFor(params);
        if (screen == null) {
            screen = ChatScreens.screenFor(this, params);
        }
        if (screen == null) {
            Timber.i("No screen for %s", params.getContentType().id());
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentTransitionParams transition = params.getTransitionParams();
        if (transition != null) {
            screen.setEnterTransition(transition.getEnterTransition());
            screen.setSharedElementEnterTransition(transition.getSharedElementEnterTransition());
            for (Map.Entry<View, String> shared : transition.getSharedElements().entrySet()) {
                transaction.addSharedElement(shared.getKey(), shared.getValue());
            }
        }
        transaction.replace(R.id.content_frame, screen).addToBackStack(null).commit();
    }

    /** The screen shown takes the back press first. */
    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (shown instanceof BaseAppFragmentKt && ((BaseAppFragmentKt) shown).onBackPressed()) return;
        super.onBackPressed();
    }

    /** The app's screen of the content type, or null for the chat's content types and those with no screen. */
    private static Fragment screenFor(SwitcherParams<?> params) {
        if (params.getParams() instanceof EventSearchFeature) {
            return new GlobalSearchFragment();
        }
        if (params.getParams() instanceof ScheduleFeature) {
            return ScheduleFragment.newInstance(((ScheduleFeature) params.getParams()).id());
        }
        switch (params.getContentType()) {
            // the menu's notifications, people and channels
            case NOTIFICATIONS:
                return new NotificationsFragment();
            case FEATURE:
                String type = ((Feature) params.getParams()).type();
                return "attendees".equals(type) ? new AttendeesFragment() : "channels".equals(type) ? new ChannelsFragment() : null;
            // photos in full screen
            case IMAGE_PREVIEW:
                String url = ((ImagePreviewParams) params.getParams()).getUri().toString();
                return FullscreenPhotoFragment.newInstance(Collections.singletonList(url), 0);
            // an attendee's profile, from the menu and from the chat
            case ATTENDEE:
            case BADGE:
                Object attendee = params.getParams();
                return AttendeeProfileFragment.newInstance(attendee instanceof ChatParticipantParams
                        ? ChatParamsKt.attendeeParams((ChatParticipantParams) attendee) : (AttendeeParams) attendee);
            case APP_SETTINGS:
            case EDIT_PROFILE:
                return new AppSettingsFragment();
            case SIGN_UP:
                return SignupFragment.newInstance((SignUpParams) params.getParams());
            default:
                return null;
        }
    }
}
