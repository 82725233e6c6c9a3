/*
 * Drives the attendee profile screen in a Robolectric launcher and checks what it shows and opens.
 * RecordingActivity records every content switch before passing it on, so each test can inspect
 * the last screen the app asked for. open() waits in order for the user's attendee, then the
 * launcher's first screen, and only then switches to the profile. It returns once the profile has
 * loaded or failed, and the text and visibility helpers then read the view tree. Each open() call
 * replaces the shared activity field, so later started-activity checks read from the newest
 * launcher.
 */
package com.brivivel.android.app.fragments.profiles;

import static com.brivivel.android.app.StandIns.awaitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.R;
import com.brivivel.android.app.StandIns;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.dagger.components.DaggerAppComponent;
import com.brivivel.android.app.data.tornezo.AppConfigs;
import com.brivivel.android.app.fragments.note.NotesFragment;
import com.brivivel.android.app.providers.datasets.UserProfileProvider;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.brivivel.android.app.ui.navigation.ContentTypes;
import com.brivivel.android.app.ui.navigation.SwitcherParams;
import com.brivivel.android.app.ui.navigation.params.$AutoValue_AttendeeParams;
import com.brivivel.android.app.ui.navigation.params.SignUpParams;
import com.brivivel.android.app.utils.FlowUtils;
import com.brivivel.android.app.utils.Utils;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import standin.RpcServer;

/** The attendee profile's jobs, through the launcher's content area as the app opens the screen, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class AttendeeProfileJobsTest {

    /** The launcher, keeping what it was asked to show. */
    public static class RecordingActivity extends MainActivity {
        /**
         * Filled in call order, so the last element is the most recent switch the tests check
         * against.
         */
        final List<SwitcherParams<?>> shown = new ArrayList<>();

        @Override
        public void switchContent(SwitcherParams<?> params) {
            // Recorded before the super call, so the request is kept even if the real switch
            // throws or moves to another screen.
            shown.add(params);
            super.switchContent(params);
        }
    }

    /**
     * Runs once before any test in this class, since every test reads data through the
     * application's component.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /**
     * Every call reads the same application-wide component, so providers and stores are shared
     * across the tests in a run.
     */
    private static DaggerAppComponent component() {
        return ((BaseBrivivelApplication) RuntimeEnvironment.getApplication()).getComponent();
    }

    /**
     * Reassigned by every open() call, including the repeated calls within one test, so checks on
     * started activities must follow the open() they belong to.
     */
    private RecordingActivity activity;

    /** The profile of the attendee, as the launcher opens it for ATTENDEE, once its header shows them. */
    private AttendeeProfileFragment open(String attendeeId, boolean inMeeting) throws Exception {
        activity = Robolectric.setupActivity(RecordingActivity.class);
        // Waiting for the user's attendee first lets the profile compare the opened attendee with
        // the signed-in one.
        awaitOnMain(() -> component().userAttendeeProvider.attendee() != null);
        // the menu's first feature is shown at start: the profile comes after it
        awaitOnMain(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        // The empty braces create an anonymous subclass of the generated params class, carrying
        // the attendee id and the meeting flag.
        activity.switchContent(SwitcherParams.create(ContentTypes.ATTENDEE, new $AutoValue_AttendeeParams(attendeeId, inMeeting) { }));
        // Idling the main looper commits the pending fragment transaction, so the next lookup
        // finds the new fragment and not the first screen.
        shadowOf(Looper.getMainLooper()).idle();
        AttendeeProfileFragment profile = (AttendeeProfileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Either condition ends the wait, so an unknown id returns a profile showing the error
        // instead of timing out.
        awaitOnMain(() -> !text(profile, R.id.name).isEmpty() || shown(profile.mProgressLayout).contains(
                activity.getString(R.string.can_not_load_attendee_details)));
        return profile;
    }

    private static String text(AttendeeProfileFragment profile, int id) {
        // Casts without checking, so an id that is not a TextView fails with ClassCastException.
        return ((TextView) profile.getView().findViewById(id)).getText().toString();
    }

    private static boolean visible(AttendeeProfileFragment profile, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both give false.
        return profile.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The texts of the group's children that show. */
    private static List<String> shown(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        // Looks only at direct children, and skips any child that is not a TextView or is not
        // visible.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) texts.add(((TextView) child).getText().toString());
        }
        return texts;
    }

    @Test
    public void profileShowsInfoVisibleTagsAndLeaderboardPlaceAndAFailedLoadItsError() throws Exception {
        AttendeeProfileFragment profile = open("a2", false);
        // The score is awaited on its own because it can arrive after the name that open() waited
        // for.
        awaitOnMain(() -> text(profile, R.id.score).startsWith("Score"));
        assertEquals("Grace Hopper", text(profile, R.id.name));
        assertEquals("Rear admiral", text(profile, R.id.position));
        assertEquals("US Navy", text(profile, R.id.place));
        assertEquals("Wrote the first compiler", text(profile, R.id.bio));
        assertEquals("Score 75 · #1 on the leaderboard", text(profile, R.id.score));
        // Interests load separately, so they are awaited rather than asserted at once.
        awaitOnMain(() -> shown(profile.getView().findViewById(R.id.my_interests)).equals(List.of("Compilers")));

        // A second open() starts a new launcher for an id that the data does not hold.
        AttendeeProfileFragment unknown = open("nobody", false);
        assertEquals(List.of("Can not load the attendee's details"), shown(unknown.mProgressLayout));
    }

    @Test
    public void websiteAndLocationOpenTheBrowserAndTheMap() throws Exception {
        AttendeeProfileFragment profile = open("a2", false);
        profile.getView().findViewById(R.id.website_layout).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call in this test
        // reads the map intent.
        assertEquals("http://grace.example.org", shadowOf(activity).getNextStartedActivity().getDataString());
        profile.getView().findViewById(R.id.location_layout).performClick();
        assertEquals("geo:0,0?q=Arlington%2C%20Virginia", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void messagesButtonStartsAChatOnlyForOthersOutsideMeetingsAndAsksToLogInFirst() throws Exception {
        // Marks the event as opened in preferences before the profile opens, so the chat
        // permissions fetched are that event's.
        Utils.eventOpened("ev1", component().appPreferences());
        AttendeeProfileFragment profile = open("a2", false);
        // the chat permissions of the event opened, through the store
        awaitOnMain(() -> profile.getView().findViewById(R.id.messages).isActivated());
        assertEquals(Set.of("createDirect", "createPrivate"), component().appStageStore.getState().chatPermissions().getPermissions());
        assertTrue(visible(profile, R.id.button_panel));
        profile.getView().findViewById(R.id.messages).performClick();
        // The click counts as working once the launcher's latest recorded switch is a direct
        // conversation.
        awaitOnMain(() -> activity.shown.get(activity.shown.size() - 1).getContentType() == ContentTypes.DIRECT_CONVERSATION);

        // a1 is the attendee id that the header test in the menu tests gets for the signed-in
        // user, and on that profile the buttons are hidden.
        assertFalse(visible(open("a1", false), R.id.button_panel));
        // The second argument marks the profile as opened inside a meeting, which also hides the
        // button panel.
        assertFalse(visible(open("a2", true), R.id.button_panel));

        // a user who is not logged in is asked to sign up first
        RpcApi signedOut = new RpcApi(new OkHttpClient(), new Gson(), new RpcServer(Path.of("stubs/standin/backend.json")).url());
        signedOut.logout().toBlocking().value();
        UserProfileProvider noProfile = new UserProfileProvider(signedOut);
        // Reloading makes the provider learn that there is no profile after the logout.
        noProfile.reload();
        // The action throws if it runs, so the check passes only when the login guard withholds
        // it.
        new FlowUtils(noProfile).loginedAction(() -> { throw new AssertionError("ran without login"); }, activity);
        awaitOnMain(() -> activity.shown.get(activity.shown.size() - 1).equals(
                SwitcherParams.create(ContentTypes.SIGN_UP, SignUpParams.create(null, false, null, null))));
    }

    @Test
    public void activityIsPagedWithHiddenItemsLeftOut() throws Exception {
        AttendeeProfileFragment profile = open("a2", false);
        // The wait ends only at exactly three visible rows, after paging, and the hidden activity
        // items are not counted.
        awaitOnMain(() -> shown(profile.mRecyclerView).size() == 3);
        assertEquals(List.of("Grace liked a post", "Grace joined the keynote", "Grace replied to a post"), shown(profile.mRecyclerView));
    }

    @Test
    public void pullToRefreshReloadsTheProvidersAndStopsTheIndicator() throws Exception {
        AttendeeProfileFragment profile = open("a2", false);
        List<Boolean> configLoading = new ArrayList<>();
        // Collects every loading flag the config provider emits from here on, so the refresh's
        // loading phase is caught even after it ends.
        component().appConfigsProvider.viewState().map(AppConfigs::loading).subscribe(configLoading::add);
        // The refreshing state is set by hand as a pull gesture would set it, so onRefresh() is
        // expected to clear it.
        profile.mSwipeLayout.setRefreshing(true);
        profile.onRefresh();
        awaitOnMain(() -> !profile.mSwipeLayout.isRefreshing());
        assertTrue(configLoading.contains(true));
    }

    @Test
    public void socialProfilesShowAndOpenAndNotesOnTheAttendeeOpen() throws Exception {
        AttendeeProfileFragment profile = open("a2", false);
        ViewGroup social = profile.getView().findViewById(R.id.social_layout);
        awaitOnMain(() -> shown(social).equals(List.of("Social profiles", "linkedin")));
        // The index counts all children, not only the visible ones that shown() lists, so child 1
        // is the entry after the heading only while no hidden child comes first.
        social.getChildAt(1).performClick();
        assertEquals("https://social.example/@grace", shadowOf(activity).getNextStartedActivity().getDataString());

        profile.getView().findViewById(R.id.notes).performClick();
        // Runs the pending transaction so the content frame holds the notes screen before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NotesFragment);
    }
}
