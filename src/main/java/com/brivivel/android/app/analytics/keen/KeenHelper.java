/*
 * Turns the app's user actions into Keen analytics events filed under the app id. Each event
 * carries an action name plus context pairs keyed by the attribute constants below.
 * defaultProperties stamps every event with the current event id and the device, profile and
 * attendee ids read from persister, and a per-call pair with the same key overrides them. Most
 * methods go through reportEvent, which queues on the base class's background thread and drops
 * pairs with null values. The session enter and leave methods use sendEvent instead.
 */
package com.brivivel.android.app.analytics.keen;

import app.core.shared.util.support.functions.AdTargetTypeFunction;

import com.brivivel.android.app.dagger.AppStageScope;
import com.brivivel.android.app.dagger.annotations.AppId;
import com.brivivel.android.app.dagger.annotations.EventId;
import com.brivivel.android.app.model.ads.Advertisement;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollEntry;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.persistance.StorageKeys;
import com.brivivel.android.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

@AppStageScope
public class KeenHelper extends BaseKeenHelper {
    public static final String TYPE_EVENTS_ALL = "all";
    public static final String TYPE_EVENTS_FEATURED = "featured";

    /**
     * Values callers hand to the targetType argument of the report methods; sendSessionEnter and
     * sendSessionLeave use TARGET_TYPE_SESSION themselves.
     */
    public static final String TARGET_TYPE_MEDIA_VIEW_ALL = "media-view-all";
    public static final String TARGET_TYPE_PRODUCT_VIEW_ALL = "product-view-all";
    public static final String TARGET_TYPE_PRODUCT_ACTION = "product-cta";
    public static final String TARGET_TYPE_PRODUCT_GALLERY = "product-gallery";
    public static final String TARGET_TYPE_MEDIA_PLAY = "media-play";
    public static final String TARGET_TYPE_SESSION = "schedule-session";
    public static final String TARGET_TYPE_CONTACT_WEBSITE = "contact-button-website";
    public static final String TARGET_TYPE_CONTACT_EMAIL = "contact-button-email";
    public static final String TARGET_TYPE_CONTACT_PHONE = "contact-button-phone";
    public static final String TARGET_TYPE_CONTACT_FACEBOOK = "contact-button-facebook";
    public static final String TARGET_TYPE_CONTACT_LINKEDIN = "contact-button-linkedin";
    public static final String TARGET_TYPE_CONTACT_TWITTER = "contact-button-twitter";
    public static final String TARGET_TYPE_CONTACT_INSTAGRAM = "contact-button-instagram";
    public static final String TARGET_TYPE_CONTACT_AREA_ACTION = "contact-area-cta";
    public static final String TARGET_TYPE_COVER_VIDEO_PLAY_BUTTON = "cover-image-cta";
    public static final String TARGET_TYPE_ABOUT_READ_MORE = "read-more";
    public static final String TARGET_TYPE_PROFILE_RECOMMENDATION = "profile";

    // attributes
    private static final String PARENT_ID = "parentId";
    private static final String OWNER = "owner";
    private static final String LINKED_TO_ID = "linkedToId";
    private static final String REASON = "reason";
    private static final String DEVICE = "device";
    private static final String ATTENDEE = "attendee";
    private static final String EVENT = "event";
    private static final String PROFILE = "profile";
    private static final String ORGANIZATION_ID = "organizationId";
    private static final String OBJECT_TYPE = "objectType";
    private static final String OBJECT_ID = "objectId";
    private static final String TYPE = "type";
    private static final String TARGET_TYPE = "targetType";
    private static final String TARGET_ID = "targetId";
    private static final String SOURCE_ID = "sourceId";
    private static final String SOURCE_TYPE = "sourceType";
    private static final String PARENT_TARGET_ID = "parentTargetId";
    private static final String TARGET = "target";
    private static final String CALL_ID = "callId";

    // attribute values
    public static final String SRC_OBJECT = "object";
    public static final String SRC_NOTES = "notes";
    public static final String SRC_BOOKMARKS = "bookmarks";
    public static final String SRC_FEATURE = "feature";
    public static final String SRC_SESSION = "schedule-session";
    public static final String SRC_ADVERTISEMENT = "ad";
    public static final String SRC_ORGANIZATION_PROFILE = "organization-profile";
    public static final String SRC_FULLSCREEN_PHOTO_GALLERY = "fullscreen-photo-gallery";
    public static final String SRC_PRODUCTS = "products";
    public static final String SRC_SEARCH = "search";
    public static final String SRC_EVENT_CARD = "event-card";
    public static final String SRC_SESSION_REGISTRATION = "session-registration";

    /**
     * Read for every event by defaultProperties, and by reportAds, so it must be assigned before
     * the first report. A null persister throws inside createMap, which for reportEvent calls
     * happens on the background thread.
     */
    public Persister persister;
    /**
     * While unset, defaultProperties sends an empty string here, so the event key is present
     * unless a call overrides it.
     */
    @EventId
    public String eventId;

    /**
     * The app id doubles as the Keen collection name for every event this helper sends.
     */
    public KeenHelper(@AppId String appId) {
        super(appId);
    }

    /**
     * adChecksum joins the ad id and the stored device id with a bar: ad id a1 and device d9 give
     * a1|d9. A missing device id yields a1|null through string concatenation, and a stored value
     * that is not a String throws ClassCastException on the caller's thread.
     */
    private void reportAds(Advertisement slot, String action) {
        reportEvent("action", action,
                "adId", slot.id(),
                "adType", slot.type(),
                TARGET_ID, slot.targetId(),
                "adChecksum",
                slot.id() + "|" + (String) persister.load(StorageKeys.DEVICE_ID),
                TARGET_TYPE, Utils.nullSafe(new AdTargetTypeFunction(slot)));
    }

    private void reportSessionVideoAction(String action,
                                          String targetId,
                                          String targetType,
                                          String sourceId,
                                          String sourceType,
                                          Long position) {
        // An empty targetType is logged as an error and nothing is sent. A null targetType or
        // position throws NullPointerException instead, since isEmpty and toString are called on
        // them.
        if (targetType.isEmpty()) {
            Timber.e(new IllegalStateException("Failed send Keen session video report because of empty `targetType`"));
        } else {
            reportEvent("action", action,
                    TARGET_ID, targetId,
                    TARGET_TYPE, targetType,
                    SOURCE_ID, sourceId,
                    SOURCE_TYPE, sourceType,
                    "seconds", position.toString());
        }
    }

    /**
     * Builds a fresh map per event, so the persister values reflect storage at the moment
     * createMap runs, which for reportEvent is on the background thread. Device, profile and
     * attendee may be null; unlike the per-call pairs, these nulls are kept in the map.
     */
    @Override
    public Map<String, Object> defaultProperties() {
        Map<String, Object> map = new HashMap<>(8);
        map.put(EVENT, eventId == null ? "" : eventId);
        map.put(DEVICE, persister.load(StorageKeys.DEVICE_ID));
        map.put(PROFILE, persister.load(StorageKeys.PROFILE_ID));
        map.put(ATTENDEE, persister.load(StorageKeys.ATTENDEE_ID));
        return map;
    }

    public void reportAdsAction(Advertisement slot) {
        reportAds(slot, "ads.action");
    }

    public void reportAdsView(Advertisement slot) {
        reportAds(slot, "ads.view");
    }

    public void reportAppSearch(String query) {
        reportEvent("action", "search.app",
                "query", query);
    }

    public void reportAttendeeSearch(String query) {
        reportEvent("action", "search.attendees",
                "query", query);
    }

    /**
     * Passing EVENT again replaces the default event id with entityId, so a check-in is attributed
     * to the checked-in entity rather than the current eventId.
     */
    public void reportCheckin(String entityId, boolean isFirstEntered) {
        reportEvent("action", "checkin",
                OBJECT_ID, entityId,
                EVENT, entityId,
                "firstTime", Boolean.toString(isFirstEntered));
    }

    public void reportCheckout(String entityId) {
        reportEvent("action", "checkout",
                OBJECT_ID, entityId);
    }

    /**
     * alertStatus is sent as its decimal text, so 2 becomes "2".
     */
    public void reportFavorite(String favoriteId, int alertStatus) {
        reportEvent("action", "favorite",
                OBJECT_ID, favoriteId,
                "reminder", Integer.toString(alertStatus));
    }

    public void reportFeature(Feature feature, String sourceId, String sourceType) {
        reportEvent("action", "root",
                OBJECT_ID, feature.id(),
                OBJECT_TYPE, feature.type(),
                SOURCE_ID, sourceId,
                SOURCE_TYPE, sourceType);
    }

    public void reportFeatureSearch(String query, String id) {
        reportEvent("action", "search.guide",
                "query", query,
                "featureId", id);
    }

    public void reportFileView(String fileUrl) {
        reportEvent("action", "file.view",
                OBJECT_ID, fileUrl);
    }

    /**
     * isEnabled is unboxed, so a null throws NullPointerException before anything is queued.
     */
    public void reportMeetingVideoAction(String meetingId, Boolean isEnabled) {
        reportEvent("action", "meeting.videoAction",
                CALL_ID, meetingId,
                TYPE, isEnabled ? "turn-on" : "turn-off");
    }

    /**
     * Forwards to the five-argument form: entityId becomes the objectType value and objectId the
     * objectId value. The null source pairs are left out of the event.
     */
    public void reportObjectDetails(String parentId, String entityId, String objectId) {
        reportObjectDetails(parentId, entityId, objectId, null, null);
    }

    /**
     * The entityId argument is sent under objectType. A null targetId, as the four-argument
     * overload passes, omits the targetId key.
     */
    public void reportObjectDetailsItemClick(String parentId, String entityId, String objectId, String targetType, String targetId) {
        reportEvent("action", "details.itemClick",
                OBJECT_ID, objectId,
                OBJECT_TYPE, entityId,
                TARGET_TYPE, targetType,
                TARGET_ID, targetId,
                PARENT_ID, parentId);
    }

    public void reportObjectDetailsItemClick(String parentId, String entityId, String objectId, String targetType) {
        reportObjectDetailsItemClick(parentId, entityId, objectId, targetType, null);
    }

    /**
     * Passes a null parent, so the event carries no parentId key.
     */
    public void reportObjectDetails(String entityType, String entityId, String sourceId, String sourceType) {
        reportObjectDetails(null, entityType, entityId, sourceId, sourceType);
    }

    public void reportObjectDetails(String parentId, String entityType, String entityId, String sourceId, String sourceType) {
        reportEvent("action", "details",
                OBJECT_ID, entityId,
                OBJECT_TYPE, entityType,
                SOURCE_ID, sourceId,
                SOURCE_TYPE, sourceType,
                PARENT_ID, parentId);
    }

    /**
     * Uses the same mapping as the item-click report: entityId goes under objectType and objectId
     * under objectId.
     */
    public void reportObjectDetailsLeave(String parentId, String entityId, String objectId) {
        reportEvent("action", "details.leave",
                OBJECT_ID, objectId,
                OBJECT_TYPE, entityId,
                PARENT_ID, parentId);
    }

    /**
     * Both branches override the default event with the eventId argument; only shortcut opens add
     * sourceType=shortcut.
     */
    public void reportOpenEvent(String eventId, boolean isShorcut) {
        if (isShorcut) {
            reportEvent("action", "event.open",
                    EVENT, eventId,
                    SOURCE_TYPE, "shortcut");
        } else {
            reportEvent("action", "event.open",
                    EVENT, eventId);
        }
    }

    public void reportOpenEventProfile(String id) {
        reportEvent("action", "event.profile",
                EVENT, id);
    }

    public void reportOpenOrganizationProfile(String id) {
        reportEvent("action", "organization.profile",
                ORGANIZATION_ID, id);
    }

    /**
     * Any null argument drops just that key; the remaining pairs are still sent.
     */
    public void reportRecommendationsClick(String sourceType, String sourceId, String targetType, String targetId, String parentTargetId) {
        reportEvent("action", "recommendations.click",
                SOURCE_TYPE, sourceType,
                SOURCE_ID, sourceId,
                TARGET_TYPE, targetType,
                TARGET_ID, targetId,
                PARENT_TARGET_ID, parentTargetId);
    }

    public void reportRecommendationsDisable(String reason, String targetType) {
        reportEvent("action", "recommendations.disable",
                TARGET_TYPE, targetType,
                REASON, reason);
    }

    /**
     * Here targetId comes before targetType in the argument list, unlike
     * reportRecommendationsClick and reportRecommendationsView, so callers must pass them in this
     * order.
     */
    public void reportRecommendationsDiscard(String sourceType, String sourceId, String targetId, String targetType, String parentTargetId, String reason) {
        reportEvent("action", "recommendations.discard",
                SOURCE_TYPE, sourceType,
                SOURCE_ID, sourceId,
                TARGET_TYPE, targetType,
                TARGET_ID, targetId,
                PARENT_TARGET_ID, parentTargetId,
                REASON, reason);
    }

    public void reportRecommendationsEnable(String targetType) {
        reportEvent("action", "recommendations.enable",
                TARGET_TYPE, targetType);
    }

    public void reportRecommendationsView(String sourceType, String sourceId, String targetType, String targetId, String parentTargetId) {
        reportEvent("action", "recommendations.view",
                SOURCE_TYPE, sourceType,
                SOURCE_ID, sourceId,
                TARGET_TYPE, targetType,
                TARGET_ID, targetId,
                PARENT_TARGET_ID, parentTargetId);
    }

    /**
     * Goes through reportSessionVideoAction, like the other positioned video actions, so an empty
     * targetType suppresses it and position is sent under seconds as decimal text.
     */
    public void reportSessionVideoAbort(String targetId,
                                        String targetType,
                                        String sourceId,
                                        String sourceType,
                                        Long position) {
        reportSessionVideoAction("video.abort",
                targetId, targetType, sourceId, sourceType, position);
    }

    /**
     * Autoplay and end carry no position and skip the empty targetType check, so they are sent
     * even when targetType is empty.
     */
    public void reportSessionVideoAutoplay(String targetId,
                                           String targetType,
                                           String sourceId,
                                           String sourceType) {
        reportEvent("action", "video.autoplay",
                TARGET_ID, targetId,
                TARGET_TYPE, targetType,
                SOURCE_ID, sourceId,
                SOURCE_TYPE, sourceType);
    }

    public void reportSessionVideoEnd(String targetId,
                                      String targetType,
                                      String sourceId,
                                      String sourceType) {
        reportEvent("action", "video.end",
                TARGET_ID, targetId,
                TARGET_TYPE, targetType,
                SOURCE_ID, sourceId,
                SOURCE_TYPE, sourceType);
    }

    public void reportSessionVideoMute(String targetId,
                                       String targetType,
                                       String sourceId,
                                       String sourceType,
                                       Long position) {
        reportSessionVideoAction("video.mute",
                targetId, targetType, sourceId, sourceType, position);
    }

    /**
     * isMuted is unboxed, so null throws. True sends video.mute and false sends video.unmute, both
     * with the same position.
     */
    public void reportSessionVideoMuteChanged(Boolean isMuted,
                                              String targetId,
                                              String targetType,
                                              String sourceId,
                                              String sourceType,
                                              Long position) {
        if (isMuted) {
            reportSessionVideoMute(targetId, targetType, sourceId, sourceType, position);
        } else {
            reportSessionVideoUnmute(targetId, targetType, sourceId, sourceType, position);
        }
    }

    public void reportSessionVideoPause(String targetId,
                                        String targetType,
                                        String sourceId,
                                        String sourceType,
                                        Long position) {
        reportSessionVideoAction("video.pause",
                targetId, targetType, sourceId, sourceType, position);
    }

    public void reportSessionVideoPlay(String targetId,
                                       String targetType,
                                       String sourceId,
                                       String sourceType,
                                       Long position) {
        reportSessionVideoAction("video.play",
                targetId, targetType, sourceId, sourceType, position);
    }

    /**
     * isPlaying is unboxed, so null throws. True sends video.play and false sends video.pause,
     * both with the same position.
     */
    public void reportSessionVideoPlayingChanged(Boolean isPlaying,
                                                 String targetId,
                                                 String targetType,
                                                 String sourceId,
                                                 String sourceType,
                                                 Long position) {
        if (isPlaying) {
            reportSessionVideoPlay(targetId, targetType, sourceId, sourceType, position);
        } else {
            reportSessionVideoPause(targetId, targetType, sourceId, sourceType, position);
        }
    }

    /**
     * from and to are sent as fromSeconds and toSeconds text; either being null throws
     * NullPointerException. No targetType check is made.
     */
    public void reportSessionVideoSeek(String targetId,
                                       String targetType,
                                       String sourceId,
                                       String sourceType,
                                       Long from,
                                       Long to) {
        reportEvent("action", "video.seek",
                TARGET_ID, targetId,
                TARGET_TYPE, targetType,
                SOURCE_ID, sourceId,
                SOURCE_TYPE, sourceType,
                "fromSeconds", from.toString(),
                "toSeconds", to.toString());
    }

    public void reportSessionVideoUnmute(String targetId,
                                         String targetType,
                                         String sourceId,
                                         String sourceType,
                                         Long position) {
        reportSessionVideoAction("video.unmute",
                targetId, targetType, sourceId, sourceType, position);
    }

    /**
     * organizationId fills organizationId, objectId and sourceId, and the eventId argument is sent
     * as objectType. It does not replace the default event id, which stays under event.
     */
    public void reportShowOrganizationEvents(String organizationId, String eventId) {
        reportEvent("action", "organization.events",
                ORGANIZATION_ID, organizationId,
                OBJECT_ID, organizationId,
                OBJECT_TYPE, eventId,
                SOURCE_ID, organizationId,
                SOURCE_TYPE, SRC_ORGANIZATION_PROFILE);
    }

    public void reportTagSearch(String tagId) {
        reportEvent("action", "search.tag",
                "tagId", tagId);
    }

    public void reportViewActivityScreenOf(String feature) {
        reportEvent("action", "view",
                TARGET, "activity",
                OWNER, feature);
    }

    public void reportViewContentScreenOf(String feature, String category) {
        reportEvent("action", "view",
                TARGET, "content",
                OWNER, feature,
                "content", category);
    }

    /**
     * Defaults to a timeline source; the null sessionID pair is dropped.
     */
    public void reportViewQuickPoll(QuickPollEntry entry) {
        reportViewQuickPoll(entry, "timeline", null);
    }

    /**
     * entry.id is read on the caller's thread, so a null entry throws before anything is queued.
     */
    public void reportViewQuickPoll(QuickPollEntry entry, String sourceType, String sessionID) {
        reportEvent("action", "poll.view",
                "poll", entry.id,
                SOURCE_TYPE, sourceType,
                "sessionID", sessionID);
    }

    /**
     * The unlinked and linked timeline views differ only in target; the linked one also adds
     * linkedToId.
     */
    public void reportViewTimeline() {
        reportEvent("action", "view",
                TARGET, "timeline");
    }

    public void reportViewTimeline(String id) {
        reportEvent("action", "view",
                TARGET, "linked.timeline",
                LINKED_TO_ID, id);
    }

    /**
     * Uses sendEvent rather than reportEvent, so the map and its defaults are built on the
     * caller's thread and the event goes through addEventAsync rather than the handler queue.
     * entityId serves as both source id and target id.
     */
    public void sendSessionEnter(String entityId, String parentId) {
        sendEvent("action", "session.enter",
                SOURCE_ID, entityId,
                SOURCE_TYPE, SRC_OBJECT,
                TARGET_ID, entityId,
                TARGET_TYPE, TARGET_TYPE_SESSION,
                PARENT_TARGET_ID, parentId);
    }

    /**
     * Leave omits the source pair that enter sends, keeping the target and parent.
     */
    public void sendSessionLeave(String entityId, String parentId) {
        sendEvent("action", "session.leave",
                TARGET_ID, entityId,
                TARGET_TYPE, TARGET_TYPE_SESSION,
                PARENT_TARGET_ID, parentId);
    }
}
