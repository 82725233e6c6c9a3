/*
 * A click listener that opens the badge's website. The choice between two browser paths is fixed
 * by the external flag captured at construction.
 */
package app.profile.rx;

import android.view.View;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.utils.BrowserUtils;
import com.brivivel.android.app.utils.IntentUtils;

public final class OpenWebsiteOnClick implements View.OnClickListener {
    public final Boolean external;
    public final BaseAppActivity activity;
    public final BadgeAttributes badge;

    @Override
    public final void onClick(View view) {
        // external is unboxed, so a null flag throws. True goes through BrowserUtils with the
        // activity and -1, while false goes through IntentUtils with the clicked view's context.
        if (this.external) {
            BrowserUtils.openBrowser(this.activity, -1, this.badge.website());
        } else {
            IntentUtils.openBrowser(view.getContext(), this.badge.website());
        }
    }

    public OpenWebsiteOnClick(Boolean external, BaseAppActivity activity, BadgeAttributes badge) {
        this.external = external;
        this.activity = activity;
        this.badge = badge;
    }
}
