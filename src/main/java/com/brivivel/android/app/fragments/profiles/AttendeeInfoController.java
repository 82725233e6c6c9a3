/*
 * Binds an attendee profile screen's views and keeps them in step with several reactive sources.
 * bindView attaches the annotated fields to rootView and, for the meeting-chat entry, restyles
 * them. It then subscribes streams for button-panel visibility, the messages button's state and
 * clicks, hub settings, and a combined attendee, settings, tags and social-visibility update that
 * fills the profile. Every subscription, plus one that unbinds the views, goes into one
 * CompositeSubscription returned to the caller. Unsubscribing it ends the streams and the view
 * binding together.
 */
package com.brivivel.android.app.fragments.profiles;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.profile.rx.AttendeeLoadErrorLogger;
import app.profile.rx.AttendeeSettingsTripleFunc;
import app.profile.rx.ChatMessageErrorLogger;
import app.profile.rx.CreateDirectFilter;
import app.profile.rx.HubSettingsHandler;
import app.profile.rx.HubSettingsMapper;
import app.profile.rx.LeaderboardViewErrorLogger;
import app.profile.rx.LoginedAttendeeAction;
import app.profile.rx.MessagesButtonClicks;
import app.profile.rx.NegateAndFunc;
import app.profile.rx.OptionalListUnwrap;
import app.profile.rx.ProfileBindingHandler;
import app.profile.rx.TagIdSetFunc;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import androidx.core.content.ContextCompat;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.base.BaseAppActivity;
import com.brivivel.android.app.data.tornezo.ChatPermissionsState;
import com.brivivel.android.app.providers.datasets.AppSettingsProvider;
import com.brivivel.android.app.providers.datasets.BadgeTagsReactiveDataset;
import com.brivivel.android.app.providers.datasets.ConversationListProvider;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.google.android.material.button.MaterialButton;

import com.jakewharton.rxbinding4.view.RxView;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;

import org.apmem.tools.layouts.FlowLayout;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class AttendeeInfoController {

    /**
     * Filled with pixel sizes by ButterKnife.bind in bindView; they read as zero before that.
     */
    @BindDimen(R.dimen.standard_profile_photo_size) public int avatarSize;
    @BindDimen(R.dimen.small_margin) public int smallMargin;

    /**
     * View fields stay null until bindView runs, and the unbinder clears them again when the
     * returned subscription is unsubscribed.
     */
    @BindView(R.id.button_panel) public View profileButtonPanel;
    @BindView(R.id.header) public LinearLayout headerContainer;

    @BindView(R.id.avatar) public ImageView photoImageView;
    @BindView(R.id.name) public TextView nameTextView;
    @BindView(R.id.score) public TextView scoreTextView;

    @BindView(R.id.position) public TextView positionTextView;
    @BindView(R.id.place_icon) public ImageView placeIcon;
    @BindView(R.id.place) public TextView placeTextView;

    @BindView(R.id.location_layout) public View locationLayout;
    @BindView(R.id.location) public TextView locationTextView;

    @BindView(R.id.bio_layout) public View bioLayout;
    @BindView(R.id.bio) public TextView bioTextView;

    @BindView(R.id.my_interests) public FlowLayout interestsView;
    @BindView(R.id.interests_layout) public View interestsLayout;

    @BindView(R.id.place_layout) public View placeLayout;
    @BindView(R.id.email_layout) public View emailLayout;
    @BindView(R.id.email) public TextView emailTextView;
    @BindView(R.id.phone_layout) public View phoneLayout;
    @BindView(R.id.phone) public TextView phoneTextView;
    @BindView(R.id.website_layout) public View websiteLayout;
    @BindView(R.id.website) public TextView websiteTextView;
    @BindView(R.id.social_layout) public View socialLayout;

    @BindView(R.id.messages)public MaterialButton messagesButton;

    /**
     * Set from outside before bindView; conversationsProvider, mBadgeTagsReactiveDataset and
     * settingsProvider are dereferenced there and must not be null.
     */
    public RpcApi rpcApi;
    public ConversationListProvider conversationsProvider;
    public BadgeTagsReactiveDataset mBadgeTagsReactiveDataset;
    public FlowUtils mFlowUtils;

    public AppSettingsProvider settingsProvider;

    /**
     * The caller owns the returned Subscription and must unsubscribe it when the view goes away.
     * viaMeetingChatList is unboxed, so it must not be null.
     */
    public Subscription bindView(View rootView,
                                 BaseAppActivity activity,
                                 AttendeeProfileHost viewModel,
                                 Boolean viaMeetingChatList
    ) {
        // Binding comes first because every later step reads the bound fields.
        Unbinder unbinder = ButterKnife.bind(this, rootView);

        if (viaMeetingChatList) {
            handleViewsForMeetingState(rootView);
        }

        // Attendee updates are moved to the main thread once here, so every stream built from
        // attendee below receives them there.
        Observable attendee = viewModel.getAttendeeObservable()
            .observeOn(AndroidSchedulers.mainThread());

        CompositeSubscription viewLifecycle = new CompositeSubscription();

        Observable notMe = viewModel.isMe()
            .map(RxUtils.not);
        // RxView.visibility needs an RxJava 3 stream, so the RxJava 1 stream is converted. The
        // resulting Disposable is converted back so it sits in the same composite as the rest.
        io.reactivex.rxjava3.core.Observable shouldShowButtons = RxJavaInterop.toV3Observable(notMe)
            .map(new NegateAndFunc(viaMeetingChatList));

        // hides the button panel with GONE when the stream emits false
        Disposable buttonPanelVisibility = shouldShowButtons.subscribe(
            RxView.visibility(profileButtonPanel, View.GONE), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
        viewLifecycle.add(RxJavaInterop.toV1Subscription(buttonPanelVisibility));

        // Each permissions update is reduced through CreateDirectFilter to a Boolean that sets the
        // messages button's activated state.
        viewLifecycle.add(conversationsProvider
            .permissionsUpdates()
            .map(ChatPermissionsState::getPermissions)
            .map(CreateDirectFilter.INSTANCE)
            .subscribe(v -> messagesButton.setActivated((Boolean) v)));

        // switchMap drops the previous attendee's click stream when a new attendee arrives, so a
        // click acts only on the latest one. The handler also receives viewLifecycle.
        viewLifecycle.add(attendee.switchMap(new MessagesButtonClicks(this))
            .subscribe(new LoginedAttendeeAction(this, viewLifecycle, activity), ChatMessageErrorLogger.INSTANCE)
        );

        // Subscribed twice below, once through HubSettingsMapper and once inside combineLatest.
        Observable hubSettings = settingsProvider.hubSettingsUpdates();

        // Each new settings value replaces the mapper's previous inner stream. The mapper also
        // receives the attendee stream, and its results return to the main thread before
        // HubSettingsHandler touches views.
        viewLifecycle.add(hubSettings
            .switchMap(new HubSettingsMapper(this, attendee))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new HubSettingsHandler(this, activity), LeaderboardViewErrorLogger.INSTANCE));

        // Each dataset update is unwrapped to a list and flat-mapped by TagIdSetFunc into the tag
        // stream used for the profile binding.
        Observable badgedTags = mBadgeTagsReactiveDataset.getUpdates()
                .map(OptionalListUnwrap.INSTANCE)
                .flatMap(TagIdSetFunc.INSTANCE);

        // distinctUntilChanged keeps a repeated visibility value from re-running the profile
        // binding.
        Observable socialLayoutVisibility = RxUtils.visibilityObservable(socialLayout)
                .distinctUntilChanged();

        // combineLatest emits nothing until all four sources have emitted once. After that, any
        // change re-emits with the latest value of each, so a new attendee is bound with the last
        // known settings, tags and social visibility.
        viewLifecycle.add(Observable.combineLatest(
                attendee,
                hubSettings,
                badgedTags,
                socialLayoutVisibility,
                AttendeeSettingsTripleFunc.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProfileBindingHandler(this, activity, viaMeetingChatList, rootView),
                        AttendeeLoadErrorLogger.INSTANCE));

        // Added last, so unsubscribing the composite also calls unbinder.unbind and clears the
        // bound fields along with the streams.
        viewLifecycle.add(Subscriptions.create(unbinder::unbind));
        return viewLifecycle;
    }

    /***
     * If we enter the profile of the attendee via Meeting Chat list, clears:<br/>
     *     {@link android.widget.LinearLayout headerContainer} background and top padding<br/>
     *     Our profile layoutTransition<br/>
     * and changes colors for the text views.
     **/
    private void handleViewsForMeetingState(View rootView){
        // With no transition set, later visibility changes among the header's children are not
        // animated.
        headerContainer.setLayoutTransition(null);
        rootView.setBackgroundColor(Color.TRANSPARENT);
        headerContainer.setBackgroundColor(Color.TRANSPARENT);
        // Only the top padding is zeroed; left, right and bottom keep their layout values.
        headerContainer.setPadding(headerContainer.getPaddingLeft(), 0, headerContainer.getPaddingRight(), headerContainer.getPaddingBottom());

        // Colors are resolved from the root view's context on each call.
        bioTextView.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
        nameTextView.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
        scoreTextView.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.steel));
        positionTextView.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.steel));
        locationTextView.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.ocean_blue));
    }
}
