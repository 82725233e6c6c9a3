/*
 * Assembles the epics that react to dispatched actions and wires them into two tornezo stores.
 * Each factory method returns a new LinkedHashSet, so epics keep the order in which they were
 * added, and callers may add further sets to it, as the composition root does with the result of
 * appStageEpics. appStageStore runs its set through an EpicSetRunner, while globalStore merges the
 * output of every epic itself. Both stores also install kotlinActions, which maps each dispatched
 * action through KotlinActionMapper.
 */
package com.brivivel.android.app.dagger.modules;

import android.content.Context;

import com.brivivel.android.app.data.tornezo.ActivityStreamEpics;
import com.brivivel.android.app.data.tornezo.AddSessionToTicketEpic;
import com.brivivel.android.app.data.tornezo.AddLikeAppStageEpic;
import com.brivivel.android.app.data.tornezo.AppStageEpic;
import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.data.tornezo.ChatEpics;
import com.brivivel.android.app.data.tornezo.ChatPermissionsEpics;
import com.brivivel.android.app.data.tornezo.ConversationEpics;
import com.brivivel.android.app.data.tornezo.ConversationSearchEpics;
import com.brivivel.android.app.data.tornezo.ParticipantListEpics;
import com.brivivel.android.app.data.tornezo.ComplainAppStageEpic;
import com.brivivel.android.app.data.tornezo.EditAppStageEpic;
import com.brivivel.android.app.data.tornezo.EditReplyAppStageEpic;
import com.brivivel.android.app.data.tornezo.FetchUsedSessionStatsEpic;
import com.brivivel.android.app.data.tornezo.GlobalAppState;
import com.brivivel.android.app.data.tornezo.HidePostAppStageEpic;
import com.brivivel.android.app.data.tornezo.Leaderboard;
import com.brivivel.android.app.data.tornezo.ReloadAppStageEpic;
import com.brivivel.android.app.data.tornezo.RemoveSessionFromTicketEpic;
import com.brivivel.android.app.data.tornezo.RemoveLikeAppStageEpic;
import com.brivivel.android.app.data.tornezo.ReplyAppStageEpic;
import com.brivivel.android.app.data.tornezo.SchedulesModificationEpics;
import com.brivivel.android.app.data.tornezo.TicketRegistrationEpics;
import com.brivivel.android.app.data.tornezo.MeetNowAttendeesEpics;
import com.brivivel.android.app.data.tornezo.MeetNowOrganizationsEpics;
import com.brivivel.android.app.data.tornezo.MeetingState;
import com.brivivel.android.app.data.tornezo.OnCallExhibitorEpic;
import com.brivivel.android.app.data.tornezo.OnCallSponsorEpic;
import com.brivivel.android.app.data.tornezo.OnCheckCallStatusEpic;
import com.brivivel.android.app.data.tornezo.OnEndCallEpic;
import com.brivivel.android.app.data.tornezo.OnSetMeetingEndAlarmEpic;
import com.brivivel.android.app.data.tornezo.meta.GlobalAppEpic;
import com.brivivel.android.app.data.tornezo.meta.LiveStreamStateEpics;
import com.brivivel.android.app.data.tornezo.meta.KotlinActionMapper;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.brivivel.android.app.utils.images.ImageUploader;
import com.yheriatovych.tornezo.Dispatcher;
import com.yheriatovych.tornezo.Middleware;
import com.yheriatovych.tornezo.Store;
import com.yheriatovych.tornezo.observable.EpicMiddleware;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.functions.Function0;

import app.lifecycle.EpicSetRunner;
import app.support.rx.epics.EpicUtils;
import app.tornezo.epics.ActionEmptyMapper;
import app.tornezo.epics.AppConfigCacheEpic;
import app.tornezo.epics.AppConfigReloadEpic;
import app.tornezo.epics.AppSettingsReloadEpic;
import app.tornezo.epics.AppSettingsUpdateEpic;
import app.tornezo.epics.AttendeesInitialLoadMapper;
import app.tornezo.epics.AttendeesLoadMoreEpic;
import app.tornezo.epics.AttendeesUpdatedEpic;
import app.tornezo.epics.ClearEventsCacheEpic;
import app.tornezo.epics.LeaderboardReloadEpic;
import app.tornezo.epics.LocalEventsCacheEpic;
import app.tornezo.epics.LocalEventsLoadEpic;
import app.tornezo.epics.NavigationItemCacheWriter;
import app.tornezo.epics.NotificationsLoadMoreEpic;
import app.tornezo.epics.StageConfigCacheEpic;
import app.tornezo.epics.UnreadCountFetcher;
import rx.Observable;

/**
 * The app's two stores: the app stage store of the event and the global store, each with its
 * epics. A new epic joins by one line in its set.
 */
public final class StoreModule {

    private StoreModule() {
    }

    /**
     * Epics for the stage's config and settings caches and reloads, attendees, the leaderboard,
     * navigation, the activity stream and session seat counts.
     */
    public static Set<AppStageEpic> appStageEpics(Persister persister, RpcApi rpcApi, ImageUploader imageUploader) {
        Set<AppStageEpic> epics = new LinkedHashSet<>();
        epics.add(new AppConfigCacheEpic(persister));
        epics.add(new StageConfigCacheEpic(persister));
        epics.add(new AppConfigReloadEpic(rpcApi));
        epics.add(new AppSettingsReloadEpic(rpcApi));
        epics.add(new AppSettingsUpdateEpic(persister));
        // Inline epic: each action that grabActionByPrefix picks for ATTENDEES_RELOAD starts a
        // first-page load with the cursor it is given. When a newer reload arrives, switchMap
        // drops the inner stream of the earlier load, so only the latest reload's result gets
        // through.
        epics.add((actions, cursor) -> EpicUtils.grabActionByPrefix("ATTENDEES_RELOAD", actions)
                .switchMap(new AttendeesInitialLoadMapper(cursor, rpcApi)));
        epics.add(new AttendeesLoadMoreEpic(rpcApi));
        epics.add(new AttendeesUpdatedEpic(persister));
        epics.add(new LeaderboardReloadEpic(new Leaderboard.Actions(), rpcApi));
        // Each matching navigation action is written to the persister as a side effect before
        // switchMap hands it to ActionEmptyMapper; the next selection unsubscribes from the
        // previous mapping.
        epics.add((actions, cursor) -> EpicUtils.grabActionByPrefix("NAVIGATION_ITEM_SELECTED", actions)
                .doOnNext(new NavigationItemCacheWriter(persister))
                .switchMap(ActionEmptyMapper.INSTANCE));
        // the activity stream and its posts
        epics.add(ActivityStreamEpics.INSTANCE.createPost(rpcApi, imageUploader));
        // ActivityStreamEpics is a Kotlin object reached from Java through INSTANCE; of its epics,
        // only createPost also takes the image uploader.
        epics.add(ActivityStreamEpics.INSTANCE.loadMore(rpcApi));
        epics.add(ActivityStreamEpics.INSTANCE.reload(rpcApi));
        epics.add(ActivityStreamEpics.INSTANCE.postUpdated());
        epics.add(new AddLikeAppStageEpic(rpcApi));
        epics.add(new RemoveLikeAppStageEpic(rpcApi));
        epics.add(new ComplainAppStageEpic(rpcApi));
        epics.add(new HidePostAppStageEpic(rpcApi));
        epics.add(new EditAppStageEpic(rpcApi));
        epics.add(new ReplyAppStageEpic(rpcApi));
        epics.add(new EditReplyAppStageEpic(rpcApi));
        epics.add(new ReloadAppStageEpic(rpcApi));
        // the schedules' seat counts
        epics.add(new FetchUsedSessionStatsEpic(rpcApi));
        return epics;
    }

    /** The epics of meet-now organizations and calls with their representatives. */
    public static Set<AppStageEpic> meetingEpics(Context context, Persister persister, RpcApi rpcApi) {
        // Of these sets, only this one needs a Context: the meeting-end alarm epic and the two
        // live-stream epics take it.
        Set<AppStageEpic> epics = new LinkedHashSet<>();
        // One instance builds both the exhibitor and the sponsor reload epics.
        MeetNowAttendeesEpics attendees = new MeetNowAttendeesEpics();
        epics.add(attendees.reloadExhibitors(rpcApi));
        epics.add(attendees.reloadSponsors(rpcApi));
        epics.add(MeetNowOrganizationsEpics.INSTANCE.hideBanner(persister));
        epics.add(MeetNowOrganizationsEpics.INSTANCE.loadAvailableOrganizations(rpcApi));
        epics.add(MeetNowOrganizationsEpics.INSTANCE.restoreBanner(persister));
        epics.add(new OnCallExhibitorEpic(rpcApi));
        epics.add(new OnCallSponsorEpic(rpcApi));
        epics.add(new OnCheckCallStatusEpic(rpcApi));
        epics.add(new OnEndCallEpic(rpcApi));
        // MeetingState.endedCallStatus is a single static epic, so every call of meetingEpics adds
        // the same object.
        epics.add(MeetingState.endedCallStatus);
        epics.add(new OnSetMeetingEndAlarmEpic(context));
        LiveStreamStateEpics liveStream = new LiveStreamStateEpics();
        epics.add(liveStream.onSessionClear(context));
        epics.add(liveStream.onSessionLive(context));
        return epics;
    }

    /** The epics of the chat: messages, conversations, their search, permissions and participants. */
    public static Set<AppStageEpic> chatEpics(RpcApi rpcApi, ImageUploader imageUploader, Function0<String> eventId) {
        Set<AppStageEpic> epics = new LinkedHashSet<>();
        ChatEpics chat = new ChatEpics();
        epics.add(chat.loadNew(rpcApi));
        epics.add(chat.loadOld(rpcApi));
        epics.add(chat.readMessage(rpcApi));
        epics.add(chat.reload(rpcApi));
        epics.add(chat.removeMessage(rpcApi));
        epics.add(chat.sendMessage(rpcApi));
        // Within the chat set, only this epic receives the eventId supplier, and a new
        // ChatPermissionsEpics is made just for it.
        epics.add(new ChatPermissionsEpics().update(rpcApi, eventId));
        // One ConversationEpics instance builds the ten conversation epics below; among them, only
        // onEdit also takes the image uploader.
        ConversationEpics conversations = new ConversationEpics();
        epics.add(conversations.addParticipants(rpcApi));
        epics.add(conversations.onClear(rpcApi));
        epics.add(conversations.onConversationUpdated());
        epics.add(conversations.onCreate(rpcApi));
        epics.add(conversations.onEdit(rpcApi, imageUploader));
        epics.add(conversations.onError());
        epics.add(conversations.onJoin(rpcApi));
        epics.add(conversations.onLeave(rpcApi));
        epics.add(conversations.onSwitchMute(rpcApi));
        epics.add(conversations.onUpdate(rpcApi));
        ConversationSearchEpics search = new ConversationSearchEpics();
        epics.add(search.onError());
        epics.add(search.searchByParticipants(rpcApi));
        // One ParticipantListEpics builds all six participant epics; updateStatus and
        // onConversationLeft take no RpcApi.
        ParticipantListEpics participants = new ParticipantListEpics();
        epics.add(participants.blockParticipant(rpcApi));
        epics.add(participants.unblockParticipant(rpcApi));
        epics.add(participants.reload(rpcApi));
        epics.add(participants.loadMore(rpcApi));
        epics.add(participants.updateStatus());
        epics.add(participants.onConversationLeft());
        return epics;
    }

    /** Ticket and session registration; the dispatcher takes a registered session's reminder to the store. */
    public static Set<AppStageEpic> ticketRegistrationEpics(RpcApi rpcApi, Dispatcher dispatcher, Function0<String> eventId, String appId) {
        Set<AppStageEpic> epics = new LinkedHashSet<>();
        // The add and remove epics share one SchedulesModificationEpics and the same dispatcher,
        // event supplier and app id, so both read the event from the same supplier.
        SchedulesModificationEpics modificationEpics = new SchedulesModificationEpics();
        epics.add(new AddSessionToTicketEpic(rpcApi, dispatcher, eventId, modificationEpics, appId));
        epics.add(new RemoveSessionFromTicketEpic(rpcApi, dispatcher, eventId, modificationEpics, appId));
        TicketRegistrationEpics ticketRegistrationEpics = new TicketRegistrationEpics();
        // startRegistration takes no API client; completeRegistration does.
        epics.add(ticketRegistrationEpics.startRegistration());
        epics.add(ticketRegistrationEpics.completeRegistration(rpcApi));
        return epics;
    }

    /**
     * Global epics for the cached event list and for notifications, none of which takes an open
     * event's id.
     */
    public static Set<GlobalAppEpic> globalAppEpics(Persister persister, RpcApi rpcApi) {
        Set<GlobalAppEpic> epics = new LinkedHashSet<>();
        epics.add(new ClearEventsCacheEpic(persister));
        epics.add(new LocalEventsLoadEpic(rpcApi));
        epics.add(new LocalEventsCacheEpic(persister));
        epics.add(new NotificationsLoadMoreEpic(rpcApi));
        // Global epics receive the store itself rather than a cursor. Each action picked for
        // NOTIFICATIONS_UNREAD_RELOAD starts an unread-count fetch, and through switchMap a newer
        // one replaces a fetch still in flight.
        epics.add((actions, store) -> EpicUtils.grabActionByPrefix("NOTIFICATIONS_UNREAD_RELOAD", actions)
                .switchMap(new UnreadCountFetcher(rpcApi)));
        return epics;
    }

    public static Store<AppStageState> appStageStore(Set<AppStageEpic> epics) {
        // The runner gets the whole set and is invoked with the action stream and the store
        // whenever the epic middleware runs it.
        EpicSetRunner runner = new EpicSetRunner(epics);
        // Both stores start from their state's initial() and reduce with its static reducer; the
        // mapping middleware is listed ahead of the epic middleware.
        return Store.create(AppStageState.reducer, AppStageState.initial(), kotlinActions(),
                EpicMiddleware.create((actions, store) -> runner.run(actions, store)));
    }

    public static Store<GlobalAppState> globalStore(Set<GlobalAppEpic> epics) {
        return Store.create(GlobalAppState.reducer, GlobalAppState.initial(), kotlinActions(),
                EpicMiddleware.create((actions, store) -> Observable.from(epics).flatMap(epic -> epic.run(actions, store))));
    }

    /** A plain Kotlin action goes on wrapped as the store's Action. */
    private static <S> Middleware<S> kotlinActions() {
        // Applies to every dispatched action, whatever its class; next.dispatch receives the
        // mapper's result in its place.
        return (store, next) -> action -> next.dispatch(KotlinActionMapper.INSTANCE.call(action));
    }
}
