/*
 * Calls the server's JSON-RPC 2.0 methods over HTTP POST to one endpoint. Each public method names
 * a remote method, passes its arguments as a positional params array and states the type Gson
 * should build from the result. All of them go through single, which defers the call until
 * subscription and runs it on the io scheduler. call builds the request envelope with a fresh id,
 * posts it with OkHttp, and returns the result element or throws when the body has an error
 * member. Completable variants drop the result and keep only success or failure.
 */
package com.brivivel.android.app.providers.retroapi;

import com.brivivel.android.app.model.PaginatedListResponse;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.attendee.AttendeeFetchConfig;
import com.brivivel.android.app.model.attendee.LeaderboardAttendee;
import com.brivivel.android.app.model.briefcase.bookmarks.ScheduleBriefcase;
import com.brivivel.android.app.model.chat.ChatParticipant;
import com.brivivel.android.app.model.chat.ChatParticipantStatuses;
import com.brivivel.android.app.model.chat.Conversation;
import com.brivivel.android.app.model.chat.ConversationCreationPermissions;
import com.brivivel.android.app.model.chat.ConversationDescription;
import com.brivivel.android.app.model.chat.ConversationOutline;
import com.brivivel.android.app.model.chat.ConversationParty;
import com.brivivel.android.app.model.chat.messages.Message;
import com.brivivel.android.app.model.chat.messages.MessageContent;
import com.brivivel.android.app.model.chat.messages.TextMessage;
import com.brivivel.android.app.model.chat.Channel;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.events.EventsListResponse;
import com.brivivel.android.app.model.notes.Note;
import com.brivivel.android.app.model.notifications.Notification;
import com.brivivel.android.app.model.notifications.NotificationsUnreadCount;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.profile.BadgeAttributes;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.model.profile.tags.BadgeTagListItem;
import com.brivivel.android.app.model.profile.SocialNetworkInfo;
import com.brivivel.android.app.mvp.settings.EmailVerificationPresenterImpl;
import com.brivivel.android.app.model.recommendations.SessionRecommendationsResponse;
import com.brivivel.android.app.model.registration.UsedSessionsStats;
import com.brivivel.android.app.model.settings.HubSettings;
import com.brivivel.android.app.model.timeline.TimelineConfig;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.TimelineDetails;
import com.brivivel.android.app.model.timeline.posts.CreatePostParams;
import com.brivivel.android.app.model.timeline.posts.CreatePostResponse;
import com.brivivel.android.app.model.timeline.posts.EditPostParams;
import com.brivivel.android.app.model.timeline.posts.EditPostResponse;
import com.brivivel.android.app.model.timeline.posts.EditReplyParams;
import com.brivivel.android.app.model.timeline.posts.PostDetails;
import com.brivivel.android.app.model.timeline.posts.PostReplyParams;
import com.brivivel.android.app.model.timeline.posts.PostReplyResponse;
import com.brivivel.android.app.model.timeline.posts.PostUpdateParams;
import com.brivivel.android.app.model.timeline.quickpoll.Poll;
import com.brivivel.android.app.utils.images.ImageUploadResult;
import com.brivivel.android.app.rpc.JsonRpcException;
import com.brivivel.android.app.rpc.RpcError;
import com.brivivel.android.app.model.attendee.AvailableOrganization;
import com.brivivel.android.app.model.attendee.AvailableOrganizationsRequest;
import com.brivivel.android.app.model.attendee.CallRequest;
import com.brivivel.android.app.model.attendee.CallResponse;
import com.brivivel.android.app.model.attendee.CallStatus;
import com.brivivel.android.app.model.attendee.CallStatusRequest;
import com.brivivel.android.app.model.attendee.OrganizationRepresentative;
import com.brivivel.android.app.model.attendee.OrganizationRepresentativesRequest;
import com.brivivel.android.app.providers.retroapi.api.AttendeeApi;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

/**
 * The app's client of the event platform's server: JSON-RPC 2.0 over HTTP, a method each. A call
 * runs on the io scheduler; an error that the server answers fails it with a JsonRpcException.
 */
public class RpcApi implements AttendeeApi {
    /**
     * OkHttp encodes the body string with the charset named here, UTF-8.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final OkHttpClient client;
    private final Gson gson;
    private final String endpoint;
    /**
     * Shared by all calls: incrementAndGet gives the first request id 1 and each later request the
     * next number, even across threads.
     */
    private final AtomicInteger ids = new AtomicInteger();

    public RpcApi(OkHttpClient client, Gson gson, String endpoint) {
        this.client = client;
        this.gson = gson;
        this.endpoint = endpoint;
    }

    /**
     * revision is sent as the only positional param, and the result is decoded straight into
     * AppStageConfig.
     */
    public Single<AppStageConfig> hubSnapshot(String revision) {
        return single(AppStageConfig.class, "hub.snapshot", revision);
    }

    public Single<HubSettings> hubSettings() {
        // No arguments, so the request carries an empty params array.
        return single(HubSettings.class, "hub.settings");
    }

    public Single<PaginatedListResponse<Attendee>> attendeesInitialConfig(AttendeeFetchConfig config) {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds
        // Attendee elements instead of plain maps.
        return single(new TypeToken<PaginatedListResponse<Attendee>>() { }.getType(), "attendees.fetch", config);
    }

    public Single<PaginatedListResponse<Attendee>> attendeesFetchPage(String cursor) {
        // The next page is asked for by cursor alone, a one-element params array.
        return single(new TypeToken<PaginatedListResponse<Attendee>>() { }.getType(), "attendees.fetchPage", cursor);
    }

    public Single<PaginatedListResponse<LeaderboardAttendee>> leaderboard() {
        return single(new TypeToken<PaginatedListResponse<LeaderboardAttendee>>() { }.getType(), "leaderboard.fetch");
    }

    public Single<EventsListResponse> eventsPersonalized() {
        return single(EventsListResponse.class, "events.personalized");
    }

    public Single<NotificationsUnreadCount> notificationsUnreadCount() {
        return single(NotificationsUnreadCount.class, "notifications.unreadCount");
    }

    public Single<PaginatedListResponse<Notification>> notificationsFetchPage(String cursor) {
        return single(new TypeToken<PaginatedListResponse<Notification>>() { }.getType(), "notifications.fetchPage", cursor);
    }

    public Completable eventCheckout(String eventId) {
        // The result is decoded as Object and then dropped by toCompletable; only a failure
        // reaches the caller.
        return single(Object.class, "events.checkout", eventId).toCompletable();
    }

    // the activity stream and its posts

    public Single<PaginatedListResponse<PostDetails>> timelineInitialFetch(TimelineConfig config) {
        return single(new TypeToken<PaginatedListResponse<PostDetails>>() { }.getType(), "timeline.fetch", config);
    }

    public Single<PaginatedListResponse<PostDetails>> timelineFetchPage(String cursor) {
        return single(new TypeToken<PaginatedListResponse<PostDetails>>() { }.getType(), "timeline.fetchPage", cursor);
    }

    public Single<CreatePostResponse> createPost(CreatePostParams params) {
        return single(CreatePostResponse.class, "timeline.createPost", params);
    }

    public Completable likePost(PostUpdateParams params) {
        return single(Object.class, "timeline.like", params).toCompletable();
    }

    public Completable unlikePost(PostUpdateParams params) {
        // Takes the same params type as likePost; only the method name differs, and success
        // carries no value.
        return single(Object.class, "timeline.unlike", params).toCompletable();
    }

    public Completable complainOnPost(PostUpdateParams params) {
        return single(Object.class, "timeline.complain", params).toCompletable();
    }

    public Completable removePost(PostUpdateParams params) {
        return single(Object.class, "timeline.remove", params).toCompletable();
    }

    public Single<EditPostResponse> editPost(EditPostParams params) {
        return single(EditPostResponse.class, "timeline.edit", params);
    }

    public Single<PostReplyResponse> replyToPost(PostReplyParams params) {
        return single(PostReplyResponse.class, "timeline.reply", params);
    }

    public Single<PostReplyResponse> editReplyToPost(EditReplyParams params) {
        // Decoded into the same PostReplyResponse type that replyToPost uses.
        return single(PostReplyResponse.class, "timeline.editReply", params);
    }

    public Single<TimelineDetails> fetchTimelinePostThread(String postId) {
        return single(TimelineDetails.class, "timeline.postThread", postId);
    }

    public Single<TimelineDetails> fetchTimelinePhotoThread(String postId) {
        return single(TimelineDetails.class, "timeline.photoThread", postId);
    }

    /** An image, in base64, to the platform's image store. */
    public Single<ImageUploadResult> uploadImage(String mimeType, String data) {
        // mimeType comes first and data second in the params array, and the server reads them by
        // position.
        return single(ImageUploadResult.class, "images.upload", mimeType, data);
    }

    /** The signed-in user's profile; null when no user is signed in. */
    public Single<Profile> profile() {
        // A JSON null result comes back from Gson as null, and the Single passes that on as its
        // value.
        return single(Profile.class, "profile.get");
    }

    public Single<Object> logout() {
        // Returns Single<Object>, not a Completable, so callers receive whatever decoded result
        // the server sends.
        return single(Object.class, "auth.logout");
    }

    public Single<Attendee> attendeeFetch(String attendeeId) {
        // The attendee id is the only param, and a null result gives a null Attendee.
        return single(Attendee.class, "attendees.get", attendeeId);
    }

    public Single<List<Channel>> channels() {
        return single(new TypeToken<List<Channel>>() { }.getType(), "channels.list");
    }

    // meet-now organizations and calls with their representatives

    @Override
    public Single<PaginatedListResponse<OrganizationRepresentative>> fetchOrganizationRepresentatives(OrganizationRepresentativesRequest request) {
        // The request object becomes the single params entry, serialized as Gson sees it.
        return single(new TypeToken<PaginatedListResponse<OrganizationRepresentative>>() { }.getType(), "meetnow.representatives", request);
    }

    public Single<List<AvailableOrganization>> fetchAvailableOrganizations(AvailableOrganizationsRequest request) {
        // Returns a plain list, not a paginated response, unlike fetchOrganizationRepresentatives.
        return single(new TypeToken<List<AvailableOrganization>>() { }.getType(), "meetnow.organizations", request);
    }

    public Single<CallResponse> requestRepCall(CallRequest request) {
        return single(CallResponse.class, "meetings.requestRepCall", request);
    }

    public Single<CallStatus> checkCallStatus(CallStatusRequest request) {
        // The explicit JsonObject type argument lets map see a JsonObject. The raw object then
        // goes to CallStatus.parse, which builds the status in place of Gson's reflective
        // decoding.
        return this.<JsonObject>single(JsonObject.class, "meetings.checkCallStatus", request).map(CallStatus::parse);
    }

    public Completable endCall(CallStatusRequest request) {
        // Sends the same request type as checkCallStatus but keeps no result.
        return single(Object.class, "meetings.endCall", request).toCompletable();
    }

    // the attendee profile

    public Single<LeaderboardAttendee> fetchLeaderboardAttendee(String attendeeId) {
        return single(LeaderboardAttendee.class, "leaderboard.attendee", attendeeId);
    }

    /** A page of the attendee's activity; a null cursor asks for the first. */
    public Single<PaginatedListResponse<TimeLineItem>> activityFetch(String attendeeId, String cursor) {
        // A null cursor is still sent, as JSON null in second place, so the params array always
        // has two entries.
        return single(new TypeToken<PaginatedListResponse<TimeLineItem>>() { }.getType(), "attendees.activity", attendeeId, cursor);
    }

    public Single<List<BadgeTagListItem>> badgeTags() {
        return single(new TypeToken<List<BadgeTagListItem>>() { }.getType(), "badgeTags.list");
    }

    /** The user's notes on the item with that id. */
    public Single<List<Note>> notes(String targetId) {
        return single(new TypeToken<List<Note>>() { }.getType(), "notes.list", targetId);
    }

    public Completable removeNote(String noteId) {
        return single(Object.class, "notes.remove", noteId).toCompletable();
    }

    // profile settings and sign-up

    /** Saves the badge's attributes and keeps only the tags with these ids; answers the ids kept. */
    public Single<String[]> saveProfile(BadgeAttributes attributes, List<String> tagIds) {
        // The result is decoded as a JSON array of strings.
        return single(String[].class, "profile.save", attributes, tagIds);
    }

    /** Answers the new email, which is then to be verified. */
    public Single<String> changeEmail(String email, String password) {
        return single(String.class, "credentials.changeEmail", email, password);
    }

    public Completable changePassword(String password, String newPassword) {
        // Both passwords travel as positional params, current first and new second.
        return single(Object.class, "credentials.changePassword", password, newPassword).toCompletable();
    }

    public Single<String> sendVerificationEmail(String email) {
        return single(String.class, "email.sendVerification", email);
    }

    public Single<EmailVerificationPresenterImpl.VerificationStatus> verificationStatus() {
        return single(EmailVerificationPresenterImpl.VerificationStatus.class, "email.verificationStatus");
    }

    public Single<List<SocialNetworkInfo>> socialNetworks() {
        return single(new TypeToken<List<SocialNetworkInfo>>() { }.getType(), "social.list");
    }

    public Completable connectSocialNetwork(SocialNetworkInfo info) {
        return single(Object.class, "social.connect", info).toCompletable();
    }

    public Completable disconnectSocialNetwork(SocialNetwork network) {
        return single(Object.class, "social.disconnect", network).toCompletable();
    }

    /** A new account, signed in to; answers its profile. */
    public Single<Profile> signUp(String email, String password, String firstName, String lastName, String accessCode) {
        // The five arguments are sent in this order; a null accessCode goes as JSON null in fifth
        // place.
        return single(Profile.class, "auth.signUp", email, password, firstName, lastName, accessCode);
    }

    public Single<Profile> login(String email, String password) {
        // Decodes into the same Profile type that profile() returns.
        return single(Profile.class, "auth.login", email, password);
    }

    // the schedule: recommendations, polls, seats used and bookmarks
    public Single<SessionRecommendationsResponse> sessionRecommendations(String sessionId) {
        return single(SessionRecommendationsResponse.class, "sessions.recommendations", sessionId);
    }

    public Observable<PaginatedListResponse<Poll>> pollsForSession(String sessionId) {
        // The explicit type argument fixes T for toObservable, which emits the one response and
        // completes.
        return this.<PaginatedListResponse<Poll>>single(new TypeToken<PaginatedListResponse<Poll>>() { }.getType(),
                "polls.forSession", sessionId).toObservable();
    }

    public Single<UsedSessionsStats> fetchUsedSessionsStats(String registrationEventId) {
        return single(UsedSessionsStats.class, "sessions.usedStats", registrationEventId);
    }

    public Single<List<ScheduleBriefcase>> briefcases() {
        return single(new TypeToken<List<ScheduleBriefcase>>() { }.getType(), "briefcases.list");
    }

    // chat: messages, conversations and their participants

    public Single<PaginatedListResponse<Message>> fetchMessagesInitial(String conversationId, int count, Integer after, List<String> messageIds) {
        // Uses the shared MESSAGES type. A null after is sent as JSON null, which keeps count and
        // messageIds in their positions.
        return single(MESSAGES, "chat.messages.fetch", conversationId, count, after, messageIds);
    }

    public Single<PaginatedListResponse<Message>> fetchMessagesPage(String cursor) {
        return single(MESSAGES, "chat.messages.fetchPage", cursor);
    }

    public Single<TextMessage> chatSend(String conversationId, MessageContent content) {
        // The content object is serialized by Gson as the second param.
        return single(TextMessage.class, "chat.messages.send", conversationId, content);
    }

    public Single<TextMessage> editMessage(String messageId, String rev, MessageContent content) {
        // Sends the message's rev along with the new content, in the order id, rev, content.
        return single(TextMessage.class, "chat.messages.edit", messageId, rev, content);
    }

    public Completable removeMessage(String messageId) {
        // Goes through completable, which forwards the varargs array as it is, so the params stay
        // flat.
        return completable("chat.messages.remove", messageId);
    }

    public Completable markMessageRead(String conversationId, String messageId) {
        return completable("chat.messages.markRead", conversationId, messageId);
    }

    public Completable clearMessages(String conversationId, String lastMessageId) {
        return completable("chat.messages.clear", conversationId, lastMessageId);
    }

    public Single<ConversationCreationPermissions> messagingPermissions() {
        return single(ConversationCreationPermissions.class, "chat.permissions");
    }

    public Single<Conversation> findConversation(String id) {
        return single(Conversation.class, "chat.conversations.find", id);
    }

    public Single<Conversation> getOrCreateConversation(String participantId) {
        // Keyed by the participant id alone, unlike createGroupConversation, which sends a type, a
        // party and a description.
        return single(Conversation.class, "chat.conversations.direct", participantId);
    }

    public Single<Conversation> createGroupConversation(String type, ConversationParty party, ConversationDescription description) {
        return single(Conversation.class, "chat.conversations.create", type, party, description);
    }

    public Single<Conversation> editConversation(String id, String rev, ConversationDescription description) {
        return single(Conversation.class, "chat.conversations.edit", id, rev, description);
    }

    public Completable addParticipantsToConversation(String conversationId, ConversationParty party) {
        return completable("chat.conversations.addParticipants", conversationId, party);
    }

    public Completable sendConversationInvitation(String conversationId, List<String> participantIds) {
        return completable("chat.conversations.invite", conversationId, participantIds);
    }

    public Completable joinConversation(String conversationId) {
        return completable("chat.conversations.join", conversationId);
    }

    public Completable leaveConversation(String conversationId) {
        return completable("chat.conversations.leave", conversationId);
    }

    public Completable muteConversation(String conversationId) {
        return completable("chat.conversations.mute", conversationId);
    }

    public Completable unmuteConversation(String conversationId) {
        return completable("chat.conversations.unmute", conversationId);
    }

    public Single<PaginatedListResponse<ConversationOutline>> fetchConversationsByParticipants(List<String> participantIds) {
        return single(new TypeToken<PaginatedListResponse<ConversationOutline>>() { }.getType(), "chat.conversations.byParticipants", participantIds);
    }

    public Single<PaginatedListResponse<ChatParticipant>> fetchParticipantsInitial(String conversationId, int limit, ChatParticipantStatuses statuses) {
        // Shares the PARTICIPANTS type with fetchParticipantsPage, so both decode into the same
        // response type.
        return single(PARTICIPANTS, "chat.participants.fetch", conversationId, limit, statuses);
    }

    public Single<PaginatedListResponse<ChatParticipant>> fetchParticipantsPage(String cursor) {
        return single(PARTICIPANTS, "chat.participants.fetchPage", cursor);
    }

    public Completable blockParticipants(String conversationId, List<String> participantIds) {
        // The ids go as one JSON array nested in the params array: [conversationId, [id, ...]].
        return completable("chat.participants.block", conversationId, participantIds);
    }

    public Completable unblockParticipants(String conversationId, List<String> participantIds) {
        return completable("chat.participants.unblock", conversationId, participantIds);
    }

    /**
     * Static finals are set when the class initializes, before any instance exists, so methods
     * declared above can use them.
     */
    private static final Type MESSAGES = new TypeToken<PaginatedListResponse<TextMessage>>() { }.getType();
    private static final Type PARTICIPANTS = new TypeToken<PaginatedListResponse<ChatParticipant>>() { }.getType();

    /**
     * Passing params on as the varargs argument hands over the same array, not one wrapped inside
     * another, so the JSON params stay a flat list.
     */
    private Completable completable(String method, Object... params) {
        return single(Object.class, method, params).toCompletable();
    }

    // ticket registration

    /** The sessions chosen on the ticket, which is then registered for sessions. */
    public Completable modifySessionsForTicket(String registrationEventId, String ticketId, String accessToken, List<String> sessionIds) {
        // All four values go by position; a null accessToken is sent as JSON null.
        return single(Object.class, "tickets.modifySessions", registrationEventId, ticketId, accessToken, sessionIds).toCompletable();
    }

    /**
     * fromCallable runs nothing until subscription, and each subscription sends a new request with
     * a new id. Exceptions from call, JsonRpcException and IOException among them, reach the
     * subscriber as errors. The result element is decoded to the requested type, and a missing or
     * null result gives null.
     */
    private <T> Single<T> single(Type type, String method, Object... params) {
        return Single.fromCallable(() -> gson.<T>fromJson(call(method, params), type)).subscribeOn(Schedulers.io());
    }

    private JsonElement call(String method, Object[] params) throws IOException {
        JsonObject request = new JsonObject();
        request.addProperty("jsonrpc", "2.0");
        // Each request gets its own id from the shared counter, and the response's id is not read
        // back.
        request.addProperty("id", ids.incrementAndGet());
        request.addProperty("method", method);
        // The varargs become a JSON array in argument order. For example, notes.list with target
        // "t1" yields params ["t1"], and a call with no arguments sends [].
        request.add("params", gson.toJsonTree(Arrays.asList(params)));
        // Every call posts to the same endpoint; the method name travels only inside the body.
        Request httpRequest = new Request.Builder().url(endpoint).post(RequestBody.create(JSON, request.toString())).build();
        // try-with-resources closes the response and its body, even when an error member makes
        // this method throw.
        try (Response response = client.newCall(httpRequest).execute()) {
            JsonObject body = gson.fromJson(response.body().string(), JsonObject.class);
            // An error member wins over anything else in the body and becomes a JsonRpcException
            // holding the decoded RpcError.
            if (body.has("error")) {
                throw new JsonRpcException(gson.fromJson(body.get("error"), RpcError.class));
            }
            // Gives null when the body has no result member, and single's decoding then yields
            // null.
            return body.get("result");
        }
    }
}
