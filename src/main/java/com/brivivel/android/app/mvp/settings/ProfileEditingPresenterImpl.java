/*
 * Feeds the profile editor with the user's badge, hub settings and tags, and saves edits and
 * avatar changes. attach subscribes twice to the stream of present profiles: once combined with
 * the hub settings for the badge info and icon, and once for a sorted copy of the badge tags.
 * saveUserData rejects an empty name locally; otherwise it saves through the RPC and then asks the
 * profile provider to reload. updateAvatar uses the given URL directly or uploads the image and
 * uses the URL that comes back. Results reach the view on the main thread, and attach must run
 * first because it stores the subscription set.
 */
package com.brivivel.android.app.mvp.settings;

import android.net.Uri;
import android.text.TextUtils;

import app.settings.rx.AvatarUpdateErrorConsumer;
import app.settings.rx.AvatarUrlAction;
import app.settings.rx.AvatarUrlCheck;
import app.settings.rx.BadgeAttributesFunc;
import app.settings.rx.BadgeTagSorter;
import app.settings.rx.EmptyNameErrorConsumer;
import app.settings.rx.ProfileEditingBadgeErrorAction;
import app.settings.rx.ProfileEditingErrorAction;
import app.settings.rx.ProfileEditingErrorNotifier;
import app.settings.rx.StringToUriFunc;
import app.settings.rx.UserBadgeIconConsumer;
import app.settings.rx.UserDataSavedAction;
import app.settings.rx.UserInfoConsumer;
import app.settings.rx.UserTagsAction;

import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.profile.tags.BadgeTagListItem;
import com.brivivel.android.app.mvp.BasePresenter;
import com.brivivel.android.app.providers.datasets.AppSettingsProvider;
import com.brivivel.android.app.providers.datasets.UserProfileProvider;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.brivivel.android.app.utils.images.ImageUploadResult;
import com.brivivel.android.app.utils.images.ImageUploader;
import com.brivivel.android.app.utils.rx.RxUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ProfileEditingPresenterImpl extends BasePresenter<ProfileEditingPresenter.View> implements ProfileEditingPresenter {

    private final RpcApi rpcApi;
    private final UserProfileProvider userProfileProvider;
    private final AppSettingsProvider appSettingsProvider;
    private final ImageUploader imageUploader;
    private CompositeSubscription subscriptions;

    public ProfileEditingPresenterImpl(RpcApi rpcApi, UserProfileProvider userProfileProvider,
                                       AppSettingsProvider appSettingsProvider, ImageUploader imageUploader) {
        this.rpcApi = rpcApi;
        this.userProfileProvider = userProfileProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.imageUploader = imageUploader;
    }

    @Override
    public void attach(ProfileEditingPresenter.View view, CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
        Observable<Profile> profile = userProfileProvider.profileUpdates().compose(RxUtils.filterOptionalPresent());
        Observable<BadgeAttributes> attributes = profile.map(BadgeAttributesFunc.INSTANCE);
        // combineLatest emits nothing until both the attributes and the hub settings have a value,
        // then emits again on each change of either. Example: if the profile arrives first and the
        // settings a second later, the first emission comes at that second.
        subscriptions.add(Observable.combineLatest(attributes, appSettingsProvider.hubSettingsUpdates(), UserInfoConsumer::new)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    // The combined object is applied to the view first, then its attributes drive
                    // the badge icon, so the two updates come in this order on every emission.
                    withView(info);
                    withView(new UserBadgeIconConsumer(info.badgeAttributes));
                }, new ProfileEditingBadgeErrorAction(this)));
        // Copies the badge's tags into a new list, so the sorter gets a list separate from the
        // profile's own.
        subscriptions.add(profile.map(loaded -> (List<BadgeTagListItem>) new ArrayList<>(loaded.badge().tags()))
                .map(BadgeTagSorter.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserTagsAction(this), new ProfileEditingErrorAction(this)));
    }

    @Override
    public void saveUserData(BadgeAttributes attributes, List<String> tagIds) {
        // TextUtils.isEmpty is true for both null and "", so either stops here with no request; a
        // name made only of spaces passes.
        if (TextUtils.isEmpty(attributes.name())) {
            withView(EmptyNameErrorConsumer.INSTANCE);
            return;
        }
        // The reload is asked for only after the save succeeds, so the profile subscriptions made
        // in attach can then pick up the saved data.
        subscriptions.add(rpcApi.saveProfile(attributes, tagIds)
                .doOnSuccess(saved -> userProfileProvider.reload())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserDataSavedAction(this), new ProfileEditingErrorNotifier(this)));
    }

    @Override
    public void updateAvatar(String url) {
        // When AvatarUrlCheck accepts the string, it is used as is. Otherwise the string is turned
        // into a Uri and uploaded, and the URL the upload returns is used instead.
        Observable<String> uploaded = AvatarUrlCheck.INSTANCE.call(url) ? Observable.just(url)
                : imageUploader.upload((Uri) StringToUriFunc.INSTANCE.call(url)).map(ImageUploadResult::getUploadedImageUrl);
        // Both branches end in the same stream of URLs, so success and failure are handled in one
        // place; upload failures reach AvatarUpdateErrorConsumer.
        subscriptions.add(uploaded.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AvatarUrlAction(this), error -> withView(new AvatarUpdateErrorConsumer(error))));
    }
}
