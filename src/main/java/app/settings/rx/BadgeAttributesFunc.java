/*
 * Maps a Profile to the attributes of its badge, as a stateless Func1 shared through INSTANCE.
 */
package app.settings.rx;

import com.brivivel.android.app.model.profile.Profile;

import rx.functions.Func1;

public final class BadgeAttributesFunc implements Func1 {
    public static final BadgeAttributesFunc INSTANCE = new BadgeAttributesFunc();

    @Override
    public Object call(Object obj) {
        // A null argument throws NullPointerException at badge().
        return ((Profile) obj).badge().attrs();
    }
}
