package com.brivivel.android.app.activities.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.schedule.ScheduleFragment;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.ui.navigation.SwitcherParams;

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
     * Shows the content that the params name. The screens of the content types come with their own
     * parts of the app; until its screen is in the app, a content type leaves the content as it is.
     */
    public void switchContent(SwitcherParams<?> params) {
        if (params.getParams() instanceof ScheduleFeature) {
            switchContent(ScheduleFragment.newInstance(((ScheduleFeature) params.getParams()).id()));
            return;
        }
        Timber.i("No screen for %s yet", params.getContentType().id());
    }
}
