package app.profile.rx;

import android.view.View;

import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.fragments.profiles.AttendeeInfoController;
import com.brivivel.android.app.utils.Triple;
import com.brivivel.conf3f4xqy.R;

import rx.functions.Action1;

/**
 * Shows the leaderboard score and position of a Triple(show, position, score), or hides the score
 * when the first element is FALSE.
 */
public final class HubSettingsHandler implements Action1 {
    public final AttendeeInfoController controller;
    public final BaseAppActivity activity;

    @Override
    public final void call(Object o) {
        Triple triple = (Triple) o;
        boolean show = (Boolean) triple.first;
        this.controller.scoreTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            this.controller.scoreTextView.setText(this.activity.getString(R.string.leaderboard_score, triple.third, triple.second));
        }
    }

    public HubSettingsHandler(AttendeeInfoController controller, BaseAppActivity activity) {
        this.controller = controller;
        this.activity = activity;
    }
}
