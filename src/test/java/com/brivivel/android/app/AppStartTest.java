/*
 * Checks what the application sets up before any screen exists: the Rollbar client, and a
 * CrashHandler as the default uncaught-exception handler. It then checks the main activity's
 * toolbar title and its containers. CrashHandler is driven directly with the app's own
 * preferences: it must stamp last_crash_timestamp, report a critical item, and pass the exception
 * on to the previous handler when there is one. Timber logging is checked end to end: only
 * error-level calls reach the Rollbar collector started by StandIns, carrying the app's custom
 * data.
 */
package com.brivivel.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import com.brivivel.android.app.activities.MainActivity;
import com.rollbar.android.Rollbar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.lifecycle.CrashHandler;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /**
     * The Robolectric application is a subclass of BaseBrivivelApplication, so the cast holds and
     * gives access to its component.
     */
    private static BaseBrivivelApplication app() {
        return (BaseBrivivelApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void launcherShowsTheShellAfterTheAppsSetUp() {
        // Both hold before any activity starts, so they are installed while the application is
        // created.
        assertTrue(Rollbar.isInit());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Events", activity.getSupportActionBar().getTitle().toString());
        assertNotNull(toolbar);
        assertNotNull(activity.findViewById(R.id.navigation_menu));
        assertNotNull(activity.findViewById(R.id.content_frame));
    }

    @Test
    public void crashIsStoredReportedAndHandedOn() throws Exception {
        SharedPreferences prefs = app().getComponent().appPreferences();
        List<Throwable> handedOn = new ArrayList<>();
        RuntimeException crash = new IllegalStateException("crash-handed-on");
        // The lambda acts as the previous handler and records what it receives; it must get the
        // same exception exactly once.
        new CrashHandler(prefs, (thread, ex) -> handedOn.add(ex)).uncaughtException(Thread.currentThread(), crash);
        assertTrue(prefs.getLong("last_crash_timestamp", 0) > 0);
        assertEquals(List.of(crash), handedOn);
        String item = StandIns.await(StandIns.rollbar, "crash-handed-on").get(0);
        assertTrue(item.contains("\"level\":\"critical\""));
        assertTrue(item.contains("IllegalStateException"));

        // commit writes synchronously, so the timestamp checked next can only come from the second
        // crash.
        prefs.edit().clear().commit();
        // With no previous handler, the crash is still stored and reported, and nothing is thrown.
        new CrashHandler(prefs, null).uncaughtException(Thread.currentThread(), new IllegalStateException("crash-alone"));
        assertTrue(prefs.getLong("last_crash_timestamp", 0) > 0);
        assertFalse(StandIns.await(StandIns.rollbar, "crash-alone").isEmpty());
    }

    @Test
    public void onlyErrorLogsReachRollbarWithTheCustomData() throws Exception {
        Timber.w(new RuntimeException("warning-dropped"), "warned");
        // The format argument is applied before sending, giving "failed badly".
        Timber.e(new RuntimeException("error-sent"), "failed %s", "badly");
        String item = StandIns.await(StandIns.rollbar, "error-sent").get(0);
        assertTrue(item.contains("\"level\":\"error\""));
        assertTrue(item.contains("failed badly"));
        assertTrue(item.contains("\"isStudio\":false"));
        assertTrue(item.contains("\"appId\":\"conf3f4xqy\""));
        // This runs once the error item has arrived; the warning was logged before it.
        assertTrue(StandIns.rollbar.received().stream().noneMatch(r -> r.contains("warning-dropped")));
    }
}
