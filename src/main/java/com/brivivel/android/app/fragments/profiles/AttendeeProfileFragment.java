/*
 * Shows one attendee's profile and keeps it current through RxJava streams. onViewCreated takes
 * the providers from the app's Dagger component, wires the views and adds every stream to one
 * CompositeSubscription, which onDestroyView cancels. Fetched attendees go into a BehaviorSubject
 * that the social panel and the notes button read, and the controller bound to the view gets this
 * fragment as its host. The activity list runs as one replaceable stream inside that composite.
 * Pull to refresh reloads the user's attendee and the providers, then fetches the attendee again
 * and restarts the activity stream.
 */
package com.brivivel.android.app.fragments.profiles;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.profile.rx.ActivityFetchFunc;
import app.profile.rx.AttendeeFetchFunc;
import app.profile.rx.FilterHiddenTimeline;
import app.profile.rx.IsMeObservableFunc;
import app.profile.rx.OpenNotesAction;
import app.profile.rx.ReloadAllProvidersFunc;
import app.profile.rx.ReloadUserAttendee;
import app.profile.rx.ScrollListenerSetup;
import app.profile.rx.ShowContentState;
import app.profile.rx.ShowLoadErrorState;
import app.profile.rx.ShowSocialProfileFunc;
import app.profile.rx.StopRefreshOnActivity;
import app.profile.rx.StopRefreshOnEvent;
import app.profile.rx.UpdateSocialInfoAction;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.R;
import com.brivivel.android.app.dagger.components.DaggerAppComponent;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.features.fake.ContactScanFeature;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.mvp.attendees.AttendeeSocialPanelPresenter;
import com.brivivel.android.app.providers.ItemStreamer;
import com.brivivel.android.app.providers.datasets.AppConfigsProvider;
import com.brivivel.android.app.providers.datasets.AppSettingsProvider;
import com.brivivel.android.app.providers.datasets.BadgeTagsReactiveDataset;
import com.brivivel.android.app.providers.datasets.ConversationListProvider;
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.brivivel.android.app.ui.navigation.ContentTypes;
import com.brivivel.android.app.ui.navigation.SwitcherParams;
import com.brivivel.android.app.ui.navigation.params.AttendeeParams;
import com.brivivel.android.app.widget.ProgressLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.SerialSubscription;
import timber.log.Timber;

/**
 * An attendee's profile: the header with what their badge tells, their leaderboard place, social
 * profiles and a chat button, then their activity, a page at a time. Pulling down reloads it all.
 */
public class AttendeeProfileFragment extends BaseAppFragment implements AttendeeProfileHost,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument keys: newInstance writes both, and attendeeId() and onViewCreated read them back,
     * so the fragment has to be built through newInstance.
     */
    private static final String ATTENDEE_ID = "attendee_id";
    private static final String SHOW_IN_MEETING = "show_in_meeting";

    /**
     * These are filled from the app component in onViewCreated, not injected, and stay null until
     * then.
     */
    public RpcApi rpcApi;
    public UserAttendeeProvider userAttendeeProvider;
    public AppSettingsProvider appSettingsProvider;
    public AppConfigsProvider configProvider;
    public ConversationListProvider conversationsProvider;
    public BadgeTagsReactiveDataset mBadgeTagsReactiveDataset;

    /**
     * View references, looked up in onViewCreated.
     */
    public SwipeRefreshLayout mSwipeLayout;
    public RecyclerView mRecyclerView;
    public ProgressLayout mProgressLayout;
    public AttendeeSocialPanelPresenter socialPanelPresenter;

    /**
     * Holds the latest loaded attendee and replays it to each new subscriber; hasValue() stays
     * false until the first fetch succeeds, and the notes button checks that.
     */
    private final BehaviorSubject<Attendee> attendee = BehaviorSubject.create();
    private final ActivityAdapter activityAdapter = new ActivityAdapter();
    /**
     * Holds the current activity stream: set() unsubscribes the one before it, so a refresh
     * replaces the stream rather than adding a second one. It sits inside subscriptions, so
     * onDestroyView stops it too.
     */
    private final SerialSubscription activity = new SerialSubscription();
    /**
     * Built again in each onViewCreated, since a CompositeSubscription that has been unsubscribed
     * also unsubscribes anything added to it later.
     */
    private CompositeSubscription subscriptions;

    public static AttendeeProfileFragment newInstance(AttendeeParams params) {
        Bundle args = new Bundle();
        args.putString(ATTENDEE_ID, params.attendeeId());
        args.putBoolean(SHOW_IN_MEETING, params.isShowInMeeting());
        AttendeeProfileFragment fragment = new AttendeeProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Throws a NullPointerException if the fragment was created without arguments.
     */
    private String attendeeId() {
        return getArguments().getString(ATTENDEE_ID);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attendee_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The component has to be read before anything below uses the providers, and the cast
        // needs the application to be a BaseBrivivelApplication.
        DaggerAppComponent component = ((BaseBrivivelApplication) requireActivity().getApplication()).getComponent();
        rpcApi = component.rpcApi;
        userAttendeeProvider = component.userAttendeeProvider;
        appSettingsProvider = component.appSettingsProvider;
        configProvider = component.appConfigsProvider;
        conversationsProvider = component.conversationListProvider;
        // the messages button follows the chat permissions of the open event
        conversationsProvider.reloadPermissions();
        mBadgeTagsReactiveDataset = component.badgeTagsReactiveDataset;
        mSwipeLayout = view.findViewById(R.id.swipe_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mProgressLayout = view.findViewById(R.id.progress_layout);
        socialPanelPresenter = new AttendeeSocialPanelPresenter(view.findViewById(R.id.social_layout), new ShowSocialProfileFunc(this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(activityAdapter);
        mSwipeLayout.setOnRefreshListener(this);
        // Taps before the first attendee arrives are ignored; the notes open for the subject's
        // current value, with no second element in the pair.
        view.findViewById(R.id.notes).setOnClickListener(v -> {
            if (attendee.hasValue()) new OpenNotesAction(this, Pair.create(attendee.getValue(), null)).call();
        });
        View leads = view.findViewById(R.id.leads);
        // Leads scanning opens as a feature screen; whether the button is visible at all depends
        // on the isMe stream below.
        leads.setOnClickListener(v -> getBaseActivity().switchContent(SwitcherParams.create(ContentTypes.FEATURE, new ContactScanFeature())));

        // activity goes in first, so tearing down the view also ends the activity stream.
        subscriptions = new CompositeSubscription(activity);
        AttendeeInfoController controller = new AttendeeInfoController();
        controller.rpcApi = rpcApi;
        controller.conversationsProvider = conversationsProvider;
        controller.mBadgeTagsReactiveDataset = mBadgeTagsReactiveDataset;
        controller.mFlowUtils = component.flowUtils;
        controller.settingsProvider = appSettingsProvider;
        // The meeting flag comes from the arguments, and the returned subscription lives and dies
        // with the view.
        subscriptions.add(controller.bindView(view, getBaseActivity(), this, getArguments().getBoolean(SHOW_IN_MEETING)));
        // Each attendee pushed into the subject updates the social panel on the main thread.
        subscriptions.add(attendee.observeOn(AndroidSchedulers.mainThread()).subscribe(new UpdateSocialInfoAction(this)));
        // isMe() yields one value, which switchMap turns into the flag stream for the leads
        // button. true shows the button and false removes it from the layout; errors are only
        // logged, so the button keeps its current state.
        subscriptions.add(isMe().switchMap(new IsMeObservableFunc(this)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(enabled -> leads.setVisibility((Boolean) enabled ? View.VISIBLE : View.GONE),
                        error -> Timber.e((Throwable) error, "can not tell the leads flag")));
        // The first load passes true, so a failure replaces the content with the error state. Both
        // loads start only after the subscriptions above exist.
        loadAttendee(true);
        loadActivity();
    }

    @Override
    public void onDestroyView() {
        // Stops the controller, the attendee and flag streams, any reloads and the activity stream
        // in one call.
        subscriptions.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public Observable<Attendee> getAttendeeObservable() {
        return attendee.asObservable();
    }

    @Override
    public Observable<Boolean> isMe() {
        // first() takes the user's attendee as it is now and completes. The result is true only if
        // an attendee is present and its id equals this profile's id, so a signed-out user gets
        // false.
        return userAttendeeProvider.attendeeObservable().first()
                .map(me -> me.isPresent() && me.get().id().equals(attendeeId()));
    }

    /** The attendee once more; an error shows in the content's place only where showError says. */
    private void loadAttendee(boolean showError) {
        // The content state is shown on the main thread before the attendee reaches the subject,
        // so every subscriber sees the attendee after the content is visible.
        subscriptions.add(Observable.just(attendeeId()).flatMap(new AttendeeFetchFunc(this, attendeeId()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new ShowContentState(this))
                .subscribe(loaded -> attendee.onNext((Attendee) loaded), new ShowLoadErrorState(this, showError)));
    }

    private void loadActivity() {
        // Scroll events become page requests. With LATEST backpressure, requests that arrive
        // faster than the streamer takes them collapse into the newest one. Subscribing on the
        // main thread lets ScrollListenerSetup touch the RecyclerView.
        Observable<Object> moreRequests = Observable.create(new ScrollListenerSetup(this), Emitter.BackpressureMode.LATEST)
                .subscribeOn(AndroidSchedulers.mainThread());
        // Each emitted list is filtered for hidden items and then replaces the adapter's whole
        // list, and the refresh spinner is stopped on each list. Setting the stream here cancels
        // the previous one.
        activity.set(new ItemStreamer<TimeLineItem>(new ActivityFetchFunc(this, attendeeId())).items(moreRequests)
                .map(FilterHiddenTimeline.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new StopRefreshOnActivity(this))
                .subscribe(items -> activityAdapter.swap((List<TimeLineItem>) items),
                        error -> Timber.e((Throwable) error, "can not load the attendee's activity")));
    }

    @Override
    public void onRefresh() {
        // The null item only starts the chain: the user's attendee is reloaded as a side step,
        // then all providers, and each result stops the refresh. A reload error is only logged.
        subscriptions.add(Observable.just(null).doOnNext(new ReloadUserAttendee(this)).flatMap(new ReloadAllProvidersFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StopRefreshOnEvent(this), error -> Timber.e((Throwable) error, "can not reload")));
        // Passing false keeps the profile already shown if the new fetch fails.
        loadAttendee(false);
        loadActivity();
    }

    /** The attendee's activity, a line each. */
    private static final class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts empty, so getItemCount is 0 until the first list arrives.
         */
        private List<TimeLineItem> items = new ArrayList<>();

        /**
         * Keeps the given list itself rather than a copy, and redraws every row.
         */
        void swap(List<TimeLineItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the row.
            // onBindViewHolder casts the row to TextView, so the layout's root must be a TextView.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_attendee_activity, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position).text);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
