/*
 * Runs LiveChanelActivity end to end against TvHost's local channel server. Each run goes through
 * launch, the version check, a download or a cache read, and playback of the first program, which
 * the tests detect by the player's setUp log line. D-pad presses then check which list is shown
 * and focused. They also check that replaying the current program is skipped, that keys at list
 * borders are consumed, and that back closes one layer at a time. Two tests call loadChanelData
 * directly to check the speed sampling and the bundled list.
 */
package com.lordarel.tvliveapp;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LiveChanelActivityTest {
    /**
     * JUnit builds a new instance per test, so the request counter and the statuses start at their
     * defaults each time.
     */
    private final TvHost mHost = new TvHost();

    @After
    public void tearDown() {
        // Frees port 8000 for the next test. Tests that never start the server leave mServer null,
        // and stopServer skips it.
        mHost.stopServer();
    }

    private LiveChanelActivity startLoaded() throws Exception {
        mHost.startServer();
        LiveChanelActivity activity = StartApp.launch(LiveChanelActivity.class).get();
        // Playback of N1, the first program of the first group, marks the end of loading.
        TvHost.waitFor(() -> TvHost.logs("GSYVideoPlayer").contains("setUp: http://live.example/n1"));
        return activity;
    }

    @Test
    public void loadsFromItsOwnServerAndHidesTheGroupListAfterThreeSeconds() throws Exception {
        LiveChanelActivity activity = startLoaded();
        Context app = RuntimeEnvironment.getApplication();

        // The version request arrived with this host name, which tells which server address the
        // activity uses.
        assertEquals("channel.example:8000", mHost.mLastHost);
        // A download stores the channel body unchanged in cacheChannel.txt and records the
        // server's version 1 under "version" in the data preferences.
        assertEquals(TvHost.CHANNELS, FileUtils.read(app, "cacheChannel.txt"));
        assertEquals("1", app.getSharedPreferences("data", Context.MODE_PRIVATE).getString("version", null));
        assertTrue(activity.llLiveChanelList.isShown());

        // Looper time moves 3 s ahead, enough for the group list's hide delay, with no real
        // waiting.
        TvHost.idleFor(3000);
        assertFalse(activity.llLiveChanelList.isShown());
    }

    @Test
    public void sameVersionReadsTheCache() throws Exception {
        // The stored version matches the server's, so the cached file is read and channel.json is
        // never requested.
        TvHost.cache("1", TvHost.CHANNELS);
        startLoaded();

        assertEquals(0, mHost.mChannelRequests);
    }

    @Test
    public void errorStatusesAndBrokenDownloadsUseTheCacheOrHideTheLoader() throws Exception {
        TvHost.cache("0", TvHost.CHANNELS);
        // The version check fails with 500, so the cached list at version 0 plays and channel.json
        // is not requested.
        mHost.mVersionStatus = 500;
        startLoaded();
        assertEquals(0, mHost.mChannelRequests);

        mHost.mVersionStatus = 200;
        // Status 0 drops the connection without an answer. The cache is used again, so N1 is set
        // up a second time and the loader is hidden.
        mHost.mChannelStatus = 0;
        LiveChanelActivity activity = StartApp.launch(LiveChanelActivity.class).get();
        // Two setUp lines are expected because the log still holds the first launch's line.
        TvHost.waitFor(() -> Collections.frequency(TvHost.logs("GSYVideoPlayer"), "setUp: http://live.example/n1") == 2);
        assertEquals(View.GONE, activity.loading.getVisibility());

        mHost.mChannelStatus = 500;
        // An empty cache plus a failing download leaves nothing to play. Only the request count
        // shows that loading ended, and the loader must still be hidden.
        TvHost.cache("0", "");
        // This is captured before the launch, so the wait ends on this launch's request and not an
        // earlier one.
        int requests = mHost.mChannelRequests;
        activity = StartApp.launch(LiveChanelActivity.class).get();
        TvHost.waitFor(() -> mHost.mChannelRequests > requests);
        TvHost.settle();
        assertEquals(View.GONE, activity.loading.getVisibility());
    }

    @Test
    public void groupListStaysWhileTheProgramListIsOpen() throws Exception {
        LiveChanelActivity activity = startLoaded();
        // Down to Sports, right into its programs, left back, up to News, then right again. This
        // leaves News's three programs open with N1 focused.
        TvHost.press(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT);
        // After 3 s both lists are still shown, so the hide delay does not close the groups while
        // programs are open.
        TvHost.idleFor(3000);

        assertTrue(activity.llLiveChanelInfoList.isShown());
        assertTrue(activity.llLiveChanelList.isShown());
        assertEquals(3, activity.recyclerChanelInfoList.getAdapter().getItemCount());
        assertEquals("N1", TvHost.focusedText(activity.recyclerChanelInfoList));
    }

    @Test
    public void choosingThePlayingProgramAgainDoesNotRestartIt() throws Exception {
        LiveChanelActivity activity = startLoaded();
        // Right opens News's programs and down moves to N2. The first center plays N2. The second
        // center, on the program already playing, must not set it up again.
        TvHost.press(activity, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);

        assertEquals(1, Collections.frequency(TvHost.logs("GSYVideoPlayer"), "setUp: http://live.example/n2"));
    }

    @Test
    public void keysAtTheListBordersAreConsumedAndBackClosesOneLayerAtATime() throws Exception {
        LiveChanelActivity activity = startLoaded();
        int reaching = TvHost.keysReachingActivity();
        // Up and left at News, the second down at Sports, up and right at S1, and the last down at
        // S2 all hit a border and are consumed. Only the first right, which opens Sports's
        // programs, reaches onKeyDown.
        TvHost.press(activity, KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT,
                KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals("S2", TvHost.focusedText(activity.recyclerChanelInfoList));
        assertEquals("only the right that opens the programs", reaching + 1, TvHost.keysReachingActivity());

        // Back first closes the program list, then the group list. Center reopens the groups, and
        // two more backs close them and finish the activity.
        TvHost.press(activity, KEYCODE_BACK);
        assertFalse(activity.llLiveChanelInfoList.isShown());
        TvHost.press(activity, KEYCODE_BACK);
        assertFalse(activity.llLiveChanelList.isShown());
        TvHost.press(activity, KEYCODE_DPAD_CENTER);
        assertTrue(activity.llLiveChanelList.isShown());
        TvHost.press(activity, KEYCODE_BACK, KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "com.lordarel.tvliveapp")
    public void speedSamplingStartsWithTheList() throws Exception {
        // Sampling starts from 1000 received bytes, the base that assertSpeedSamples adds to.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ActivityController<LiveChanelActivity> controller = StartApp.launch(LiveChanelActivity.class);
        LiveChanelActivity activity = controller.get();
        TvHost.settle();
        // Frames are paused after the settle, so the start-up frames have run but no later frame
        // moves the clock.
        ShadowChoreographer.setPaused(true);
        // With no server running, loadChanelData is called directly. The sampling is expected to
        // begin with this call.
        activity.loadChanelData();

        TvHost.assertSpeedSamples(activity.tvSpeed, activity.tvDot);
        TvHost.assertNoSampleAfterDestroy(controller, activity.tvDot);
    }

    @Test
    public void bundledListIsShownAndItsFirstChannelPlayed() throws Exception {
        // No server is started, so the launch itself loads nothing.
        LiveChanelActivity activity = StartApp.launch(LiveChanelActivity.class).get();
        TvHost.settle();
        activity.loadChanelData();
        TvHost.settle();

        // The bundled list's first channel is played and its group takes focus.
        assertTrue(TvHost.logs("GSYVideoPlayer").contains("setUp: http://live.example/jade.m3u8"));
        assertEquals("港台", TvHost.focusedText(activity.recyclerChanelList));
    }
}
