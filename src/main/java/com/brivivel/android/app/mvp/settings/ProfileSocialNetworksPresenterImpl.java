/*
 * Keeps two maps of social networks, the ones connected on the server and the ones signed in to on
 * this device, and shows both together. Each map lives in a BehaviorSubject that starts empty.
 * attach subscribes the view to their combination and then calls sync, which replaces the
 * connected map with the server's list. connect asks the view to sign in when no sign-in is held,
 * and otherwise records the sign-in and connects the network on the server; connect and disconnect
 * both call sync once they complete. Every subscription goes into the set stored by attach, so
 * attach comes before all other calls.
 */
package com.brivivel.android.app.mvp.settings;

import androidx.core.util.Pair;

import app.settings.rx.AuthenticationRequiredConsumer;
import app.settings.rx.ProfileSocialNetworksErrorAction;
import app.settings.rx.SocialAvatarAction;
import app.settings.rx.SocialDataUpdatedAction;
import app.settings.rx.SocialNetworkAction;
import app.settings.rx.SocialNetworkInfoAction;
import app.settings.rx.SocialNetworksErrorAction;
import app.settings.rx.SocialNetworksSyncErrorAction;
import app.settings.rx.StringToUriFunc;

import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.profile.SocialNetworkInfo;
import com.brivivel.android.app.mvp.BasePresenter;
import com.brivivel.android.app.providers.retroapi.RpcApi;

import java.util.EnumMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class ProfileSocialNetworksPresenterImpl extends BasePresenter<ProfileSocialNetworksPresenter.View>
        implements ProfileSocialNetworksPresenter {

    private final RpcApi rpcApi;
    /**
     * Starts with an empty map, so combineLatest emits as soon as attach subscribes, even before
     * the server answers.
     */
    private final BehaviorSubject<EnumMap<SocialNetwork, SocialNetworkInfo>> connected =
            BehaviorSubject.create(new EnumMap<>(SocialNetwork.class));
    private final BehaviorSubject<EnumMap<SocialNetwork, SocialNetworkInfo>> authenticated =
            BehaviorSubject.create(new EnumMap<>(SocialNetwork.class));
    private CompositeSubscription subscriptions;

    public ProfileSocialNetworksPresenterImpl(RpcApi rpcApi) {
        this.rpcApi = rpcApi;
    }

    @Override
    public void attach(ProfileSocialNetworksPresenter.View view, CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
        // Goes to the view passed in here rather than through withView. Each later change of
        // either map emits both maps again.
        subscriptions.add(Observable.combineLatest(connected, authenticated, Pair::new)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SocialDataUpdatedAction(view)));
        // Uses the subscription set stored at the top of attach, so that assignment must stay
        // first.
        sync();
    }

    @Override
    public void sync() {
        subscriptions.add(rpcApi.socialNetworks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    EnumMap<SocialNetwork, SocialNetworkInfo> byNetwork = new EnumMap<>(SocialNetwork.class);
                    for (SocialNetworkInfo info : list) {
                        // The map is keyed by network, so when the list holds two entries for one
                        // network, the later one wins. Networks absent from the list drop out,
                        // because the map is built fresh on every sync.
                        byNetwork.put(info.network(), info);
                    }
                    connected.onNext(byNetwork);
                }, new SocialNetworksSyncErrorAction(this)));
    }

    @Override
    public void connect(SocialNetwork network) {
        // Only a sign-in recorded on this device counts here. A network that is connected on the
        // server but not signed in here still asks the view to authenticate.
        SocialNetworkInfo info = authenticated.getValue().get(network);
        if (info == null) {
            withView(new AuthenticationRequiredConsumer(network));
        } else {
            handleSocialNetworkInfo(info);
        }
    }

    /** A network signed in to: it is remembered here and connected to the profile. */
    public void handleSocialNetworkInfo(SocialNetworkInfo info) {
        // Copies the current map instead of changing it, so maps already emitted stay as they
        // were. Example: {A} plus B gives a new map {A, B}, while earlier subscribers still hold
        // the old {A}.
        EnumMap<SocialNetwork, SocialNetworkInfo> signedIn = new EnumMap<>(authenticated.getValue());
        signedIn.put(info.network(), info);
        // The sign-in is recorded before the server call and stays even if the connection then
        // fails.
        authenticated.onNext(signedIn);
        // sync runs only on completion, so after an error the connected map is not refreshed.
        subscriptions.add(rpcApi.connectSocialNetwork(info)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(this::sync)
                .subscribe(new SocialNetworkInfoAction(this, info), new SocialNetworksErrorAction(this)));
    }

    @Override
    public void disconnect(SocialNetwork network) {
        subscriptions.add(rpcApi.disconnectSocialNetwork(network)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(this::sync)
                .subscribe(new SocialNetworkAction(this, network), new ProfileSocialNetworksErrorAction(this)));
    }

    @Override
    public void useSocialAvatar(SocialNetwork network) {
        // Reads the connected map, not the signed-in one; for a network that is not connected, the
        // stream is given null.
        SocialNetworkInfo info = connected.getValue().get(network);
        subscriptions.add(Observable.just(info == null ? null : info.avatarUrl())
                .map(StringToUriFunc.INSTANCE)
                .subscribe(new SocialAvatarAction(this), new ProfileSocialNetworksErrorAction(this)));
    }
}
