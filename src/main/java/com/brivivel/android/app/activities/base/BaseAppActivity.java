package com.brivivel.android.app.activities.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brivivel.android.app.R;

/**
 * The app's activities: a content area whose screen can be switched.
 */
public abstract class BaseAppActivity extends AppCompatActivity {

    public void switchContent(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }
}
