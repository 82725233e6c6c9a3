/*
 * A click listener that opens the badge's address on a map through IntentUtils, using the activity
 * held at construction. The address is read on each click, not when the listener is built.
 */
package app.profile.rx;

import android.view.View;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.utils.IntentUtils;

public final class OpenMapOnClick implements View.OnClickListener {
    public final BaseAppActivity activity;
    public final BadgeAttributes badge;

    @Override
    public final void onClick(View view) {
        IntentUtils.findLocationOnMap(this.activity, this.badge.address());
    }

    public OpenMapOnClick(BaseAppActivity activity, BadgeAttributes badge) {
        this.activity = activity;
        this.badge = badge;
    }
}
