/*
 * Gives its screens their host activity typed as BaseAppActivity, or null while detached.
 */
package com.brivivel.android.app.fragments.base;

import androidx.fragment.app.Fragment;

import com.brivivel.android.app.activities.base.BaseAppActivity;

/** A screen of the app's activities. */
public abstract class BaseAppFragment extends Fragment {

    public BaseAppActivity getBaseActivity() {
        return (BaseAppActivity) getActivity();
    }
}
