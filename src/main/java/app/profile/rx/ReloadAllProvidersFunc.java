/*
 * A refresh step that reloads the config, the app settings and the conversation permissions, then
 * returns the update stream of the badge tag dataset.
 */
package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;

import rx.functions.Func1;

public final class ReloadAllProvidersFunc implements Func1 {
    public final AttendeeProfileFragment fragment;

    @Override
    public final Object call(Object o) {
        this.fragment.configProvider.reload();
        this.fragment.appSettingsProvider.reload();
        this.fragment.conversationsProvider.reloadPermissions();
        // The three reloads run before the update stream is built. Errors from the update are
        // turned into a value by DatasetUpdateMapper, so the refresh chain does not end on
        // failure.
        return this.fragment.mBadgeTagsReactiveDataset.update().onErrorReturn(DatasetUpdateMapper.INSTANCE);
    }

    public ReloadAllProvidersFunc(AttendeeProfileFragment fragment) {
        this.fragment = fragment;
    }
}
