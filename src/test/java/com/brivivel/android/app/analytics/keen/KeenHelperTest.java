package com.brivivel.android.app.analytics.keen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.StandIns;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.model.ads.Advertisement;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.model.timeline.quickpoll.QuickPollEntry;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.persistance.StorageKeys;
import com.google.gson.Gson;

import io.keen.client.java.KeenClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KeenHelperTest {

    private static final Gson GSON = new Gson();
    private BaseBrivivelApplication app;
    private KeenHelper keen;
    private ActivityController<MainActivity> screen;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() {
        app = (BaseBrivivelApplication) RuntimeEnvironment.getApplication();
        keen = app.getComponent().keenHelper;
        screen = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The event in the app's collection with all the pairs given. */
    private Map<String, Object> received(String... pairs) throws InterruptedException {
        return StandIns.keenEvent(screen, pairs);
    }

    @Test
    public void clientIsInstalledOnceWithTheDefaultProperties() throws Exception {
        KeenClient client = KeenClient.client();
        BaseKeenHelper.initializeKeen(app);
        assertSame(client, KeenClient.client());

        Persister persister = app.getComponent().persister;
        persister.save(StorageKeys.DEVICE_ID, "device-1");
        persister.save(StorageKeys.PROFILE_ID, "profile-1");
        persister.save(StorageKeys.ATTENDEE_ID, "attendee-1");
        keen.reportInstall();
        received("action", "install", "platform", "Android", "build", "v2.13.2.12", "event", "",
                "device", "device-1", "profile", "profile-1", "attendee", "attendee-1");
        keen.eventId = "event-1";
        keen.reportSession();
        received("action", "session", "event", "event-1", "device", "device-1");
    }

    @Test
    public void queuedAndSentEventsReachTheCollectorWithTheirPairs() throws Exception {
        keen.sendEvent("action", "sent.at.once", "key", "sent");
        String request = StandIns.await(StandIns.keen, "sent.at.once").get(0);
        assertTrue(request.startsWith("/3.0/projects/_/events {\"conf3f4xqy\":[{"));

        keen.reportEvent("action", "queued", "key", "queued", "skipped", null, null, "value");
        assertFalse(received("action", "queued", "key", "queued").containsKey("skipped"));
    }

    @Test
    public void adsReportTheSlot() throws Exception {
        app.getComponent().persister.save(StorageKeys.DEVICE_ID, "device-ads");
        Advertisement slot = GSON.fromJson("{id:'ad-1',type:'banner',targetId:'t-1',targetType:'session'}", Advertisement.class);
        keen.reportAdsAction(slot);
        keen.reportAdsView(slot);
        for (String action : new String[]{"ads.action", "ads.view"}) {
            received("action", action, "adId", "ad-1", "adType", "banner", "targetId", "t-1",
                    "adChecksum", "ad-1|device-ads", "targetType", "session");
        }
    }

    @Test
    public void searchesReportTheQuery() throws Exception {
        keen.reportAppSearch("q-app");
        keen.reportAttendeeSearch("q-attendee");
        keen.reportFeatureSearch("q-feature", "feature-1");
        keen.reportTagSearch("tag-1");
        received("action", "search.app", "query", "q-app");
        received("action", "search.attendees", "query", "q-attendee");
        received("action", "search.guide", "query", "q-feature", "featureId", "feature-1");
        received("action", "search.tag", "tagId", "tag-1");
    }

    @Test
    public void checkinAndCheckoutReportTheEntity() throws Exception {
        keen.reportCheckin("entity-in", true);
        keen.reportCheckout("entity-out");
        received("action", "checkin", "objectId", "entity-in", "event", "entity-in", "firstTime", "true");
        received("action", "checkout", "objectId", "entity-out");
    }

    @Test
    public void favoriteReportsTheReminder() throws Exception {
        keen.reportFavorite("fav-1", 2);
        received("action", "favorite", "objectId", "fav-1", "reminder", "2");
    }

    @Test
    public void featureReportsItsSource() throws Exception {
        keen.reportFeature(GSON.fromJson("{id:'f-1',type:'schedule'}", Feature.class), "src-1", KeenHelper.SRC_SEARCH);
        received("action", "root", "objectId", "f-1", "objectType", "schedule", "sourceId", "src-1", "sourceType", "search");
    }

    @Test
    public void fileViewReportsTheUrl() throws Exception {
        keen.reportFileView("http://files/a.pdf");
        received("action", "file.view", "objectId", "http://files/a.pdf");
    }

    @Test
    public void objectDetailsAndItemClicksReportTheObject() throws Exception {
        keen.reportObjectDetails("parent-1", "speaker", "obj-1");
        keen.reportObjectDetails("speaker", "obj-2", "src-2", "notes");
        keen.reportObjectDetails("parent-3", "speaker", "obj-3", "src-3", "search");
        keen.reportObjectDetailsItemClick("parent-4", "speaker", "obj-4", "media-play");
        keen.reportObjectDetailsItemClick("parent-5", "speaker", "obj-5", "media-play", "t-5");
        keen.reportObjectDetailsLeave("parent-6", "speaker", "obj-6");
        assertFalse(received("action", "details", "objectId", "obj-1", "objectType", "speaker", "parentId", "parent-1").containsKey("sourceId"));
        assertFalse(received("action", "details", "objectId", "obj-2", "sourceId", "src-2", "sourceType", "notes").containsKey("parentId"));
        received("action", "details", "objectId", "obj-3", "sourceId", "src-3", "sourceType", "search", "parentId", "parent-3");
        assertFalse(received("action", "details.itemClick", "objectId", "obj-4", "targetType", "media-play").containsKey("targetId"));
        received("action", "details.itemClick", "objectId", "obj-5", "objectType", "speaker", "targetId", "t-5", "parentId", "parent-5");
        received("action", "details.leave", "objectId", "obj-6", "objectType", "speaker", "parentId", "parent-6");
    }

    @Test
    public void openedEventsAndProfilesReportTheirIds() throws Exception {
        keen.reportOpenEvent("ev-shortcut", true);
        keen.reportOpenEvent("ev-plain", false);
        keen.reportOpenEventProfile("ev-profile");
        keen.reportOpenOrganizationProfile("org-1");
        keen.reportShowOrganizationEvents("org-2", "ev-2");
        received("action", "event.open", "event", "ev-shortcut", "sourceType", "shortcut");
        assertFalse(received("action", "event.open", "event", "ev-plain").containsKey("sourceType"));
        received("action", "event.profile", "event", "ev-profile");
        received("action", "organization.profile", "organizationId", "org-1");
        received("action", "organization.events", "organizationId", "org-2", "objectId", "org-2", "objectType", "ev-2",
                "sourceId", "org-2", "sourceType", "organization-profile");
    }

    @Test
    public void recommendationsReportTheirTargets() throws Exception {
        keen.reportRecommendationsClick("profile", "s-1", "schedule-session", "t-1", "p-1");
        keen.reportRecommendationsView("profile", "s-2", "schedule-session", "t-2", "p-2");
        keen.reportRecommendationsDiscard("profile", "s-3", "t-3", "schedule-session", "p-3", "dislike");
        keen.reportRecommendationsEnable("rec-on");
        keen.reportRecommendationsDisable("too-many", "rec-off");
        for (String n : new String[]{"1", "2"}) {
            received("action", n.equals("1") ? "recommendations.click" : "recommendations.view", "sourceType", "profile",
                    "sourceId", "s-" + n, "targetType", "schedule-session", "targetId", "t-" + n, "parentTargetId", "p-" + n);
        }
        received("action", "recommendations.discard", "sourceId", "s-3", "targetId", "t-3", "targetType", "schedule-session",
                "parentTargetId", "p-3", "reason", "dislike");
        received("action", "recommendations.enable", "targetType", "rec-on");
        received("action", "recommendations.disable", "targetType", "rec-off", "reason", "too-many");
    }

    @Test
    public void sessionVideoReportsThePositionAndDropsAnEmptyTargetType() throws Exception {
        keen.reportSessionVideoPlay("video-dropped", "", "src", "object", 1L);
        keen.reportSessionVideoPlay("v-play", "session", "src", "object", 10L);
        keen.reportSessionVideoPause("v-pause", "session", "src", "object", 11L);
        keen.reportSessionVideoMute("v-mute", "session", "src", "object", 12L);
        keen.reportSessionVideoUnmute("v-unmute", "session", "src", "object", 13L);
        keen.reportSessionVideoAbort("v-abort", "session", "src", "object", 14L);
        keen.reportSessionVideoPlayingChanged(true, "v-playing", "session", "src", "object", 15L);
        keen.reportSessionVideoPlayingChanged(false, "v-paused", "session", "src", "object", 16L);
        keen.reportSessionVideoMuteChanged(true, "v-muted", "session", "src", "object", 17L);
        keen.reportSessionVideoMuteChanged(false, "v-unmuted", "session", "src", "object", 18L);
        keen.reportSessionVideoAutoplay("v-autoplay", "", "src", "object");
        keen.reportSessionVideoEnd("v-end", "session", "src", "object");
        keen.reportSessionVideoSeek("v-seek", "session", "src", "object", 20L, 30L);
        String[][] positioned = {{"video.play", "v-play", "10"}, {"video.pause", "v-pause", "11"}, {"video.mute", "v-mute", "12"},
                {"video.unmute", "v-unmute", "13"}, {"video.abort", "v-abort", "14"}, {"video.play", "v-playing", "15"},
                {"video.pause", "v-paused", "16"}, {"video.mute", "v-muted", "17"}, {"video.unmute", "v-unmuted", "18"}};
        for (String[] video : positioned) {
            received("action", video[0], "targetId", video[1], "targetType", "session", "sourceId", "src",
                    "sourceType", "object", "seconds", video[2]);
        }
        received("action", "video.autoplay", "targetId", "v-autoplay", "targetType", "");
        received("action", "video.end", "targetId", "v-end", "targetType", "session", "sourceId", "src");
        received("action", "video.seek", "targetId", "v-seek", "fromSeconds", "20", "toSeconds", "30");
        assertTrue(StandIns.keen.received().stream().noneMatch(r -> r.contains("video-dropped")));
    }

    @Test
    public void meetingVideoReportsTheSwitch() throws Exception {
        keen.reportMeetingVideoAction("call-on", true);
        keen.reportMeetingVideoAction("call-off", false);
        received("action", "meeting.videoAction", "callId", "call-on", "type", "turn-on");
        received("action", "meeting.videoAction", "callId", "call-off", "type", "turn-off");
    }

    @Test
    public void sessionEnterHeartbeatIsSentAtOnce() throws Exception {
        keen.sendSessionEnter("session-1", "schedule-1");
        assertFalse(StandIns.await(StandIns.keen, "session-1").isEmpty());
        received("action", "session.enter", "sourceId", "session-1", "sourceType", "object", "targetId", "session-1",
                "targetType", "schedule-session", "parentTargetId", "schedule-1");
    }
}
