/*
 * Drives the component's KeenHelper and checks events as the Keen collector receives them. Each
 * test builds a resumed MainActivity, because StandIns.keenEvent pauses and resumes it to flush
 * queued events. keenEvent then searches the received batches for an event holding all the given
 * key and value pairs, failing after its wait if none matches. Events that are sent at once are
 * found instead with StandIns.await on the raw request text.
 */
package com.brivivel.android.app.analytics.keen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.StandIns;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.persistance.Persister;
import com.brivivel.android.app.persistance.StorageKeys;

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
        // This is the component's own instance, so fields set on it, such as eventId, carry into
        // later reports.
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
        // Initializing again keeps the installed client, so the app holds one KeenClient.
        assertSame(client, KeenClient.client());

        Persister persister = app.getComponent().persister;
        // The ids are saved before reporting so the install event carries them; at this point the
        // event value is expected to be the empty string.
        persister.save(StorageKeys.DEVICE_ID, "device-1");
        persister.save(StorageKeys.PROFILE_ID, "profile-1");
        persister.save(StorageKeys.ATTENDEE_ID, "attendee-1");
        keen.reportInstall();
        received("action", "install", "platform", "Android", "build", "v2.13.2.12", "event", "",
                "device", "device-1", "profile", "profile-1", "attendee", "attendee-1");
        // Setting eventId directly on the helper is enough for the session event to carry it.
        keen.eventId = "event-1";
        keen.reportSession();
        received("action", "session", "event", "event-1", "device", "device-1");
    }

    @Test
    public void queuedAndSentEventsReachTheCollectorWithTheirPairs() throws Exception {
        keen.sendEvent("action", "sent.at.once", "key", "sent");
        String request = StandIns.await(StandIns.keen, "sent.at.once").get(0);
        // The raw request is the path, a space, then the JSON body keyed by collection, which is
        // the form keenEvent parses.
        assertTrue(request.startsWith("/3.0/projects/_/events {\"conf3f4xqy\":[{"));

        keen.reportEvent("action", "queued", "key", "queued", "skipped", null, null, "value");
        // A pair whose value is null is left out of the event.
        assertFalse(received("action", "queued", "key", "queued").containsKey("skipped"));
    }

    @Test
    public void anOpenedEventHasASourceTypeOnlyFromAShortcut() throws Exception {
        keen.reportOpenEvent("ev-shortcut", true);
        keen.reportOpenEvent("ev-plain", false);
        received("action", "event.open", "event", "ev-shortcut", "sourceType", "shortcut");
        assertFalse(received("action", "event.open", "event", "ev-plain").containsKey("sourceType"));
    }

    @Test
    public void sessionVideoDropsAnEmptyTargetType() throws Exception {
        // An empty target type sends no event at all; the noneMatch check runs only after the
        // valid play event was found, so this one had time to arrive.
        keen.reportSessionVideoPlay("video-dropped", "", "src", "object", 1L);
        keen.reportSessionVideoPlay("v-play", "session", "src", "object", 10L);
        // The expected seconds value is the string "10": keenEvent compares with String.equals, so
        // a numeric JSON value would not match.
        received("action", "video.play", "targetId", "v-play", "targetType", "session", "sourceId", "src",
                "sourceType", "object", "seconds", "10");
        assertTrue(StandIns.keen.received().stream().noneMatch(r -> r.contains("video-dropped")));
    }
}
