package app.lifecycle.menu.view.presenter.navigation;

import android.net.Uri;

import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.actions.Optional;

import java.util.regex.Matcher;

import rx.functions.Func1;

/**
 * Fills the feature placeholders of the URL with the profile's values, encoded; without a
 * profile, or a value, a placeholder becomes empty.
 */
public final class ProfileUrlMapper implements Func1<Optional<Profile>, String> {
    public final Uri uri;

    public ProfileUrlMapper(Uri uri) {
        this.uri = uri;
    }

    @Override
    public final String call(Optional<Profile> optional) {
        Profile profile = optional.orElse(null);
        Matcher placeholder = Utils.FEATURE_PLACEHOLDER.matcher(uri.toString());
        StringBuffer url = new StringBuffer();
        while (placeholder.find()) {
            String value = profile == null ? null : profile.placeholderValue(placeholder.group(1));
            placeholder.appendReplacement(url, Matcher.quoteReplacement(value == null ? "" : Uri.encode(value)));
        }
        placeholder.appendTail(url);
        return url.toString();
    }
}
