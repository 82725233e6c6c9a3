package com.brivivel.android.app.activities.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brivivel.android.app.fragments.base.BaseAppFragmentKt;

import com.brivivel.android.app.R;

import io.keen.client.java.KeenClient;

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

    /** The screen shown takes the back press first. */
    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (shown instanceof BaseAppFragmentKt && ((BaseAppFragmentKt) shown).onBackPressed()) return;
        super.onBackPressed();
    }
}
