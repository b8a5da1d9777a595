/*
 * Runs LiveChanelActivityV2 end to end against TvHost's server. The static playUrl, which the
 * activity sets on each play, serves as the sign that loading finished. Tests cover start-up (full
 * screen, started and bound services), the choice between download and cache, and a server that is
 * down or answers with errors or an empty list. They also cover key and click navigation between
 * the group and program lists, moving the play mark, p2p urls sent to a loopback port along with a
 * switch command, the speed labels, pause and resume reaching the player, and the bundled assets.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.lordarel.tvliveapp.service.MainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveChanelActivityV2Test {
    /**
     * A one-group, one-program list that differs from CHANNELS, so a played c1 url proves that the
     * cache was read rather than the server.
     */
    private static final String CACHED = "[{\"name\":\"Cached\",\"items\":[{\"name\":\"C1\",\"url\":\"http://cached.example/c1\"}]}]";

    private final TvHost mHost = new TvHost();
    private Context mApp;
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mPrefs = mApp.getSharedPreferences("data", Context.MODE_PRIVATE);
        // playUrl is static and outlives each activity, so it is cleared before every test.
        // Otherwise a wait on it would pass at once.
        LiveChanelActivityV2.playUrl = null;
    }

    @After
    public void tearDown() {
        mHost.stopServer();
    }

    private LiveChanelActivityV2 startLoaded() throws Exception {
        mHost.startServer();
        LiveChanelActivityV2 activity = StartApp.launch(LiveChanelActivityV2.class).get();
        // Any non-null playUrl ends the wait, whether it came from the server or from the cache.
        TvHost.waitFor(() -> LiveChanelActivityV2.playUrl != null);
        return activity;
    }

    @Test
    public void startBindsViewsStartsServicesAndLoadsTheChannels() throws Exception {
        LiveChanelActivityV2 activity = startLoaded();

        // Full screen is checked through the window's flag bit.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // MainService must be the first service the activity started.
        assertEquals(MainService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // The shadow records bindings on the application, where nine connections are expected.
        assertEquals(9, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
        // CHANNELS holds two groups, News and Sports.
        assertEquals(2, activity.recyclerChanelList.getAdapter().getItemCount());
        // The version request carried this host, which differs from the one LiveChanelActivity
        // uses.
        assertEquals("api.tvlive.example:8000", mHost.mLastHost);
    }

    @Test
    public void firstRunDownloadsStoresAndPlaysTheFirstProgram() throws Exception {
        LiveChanelActivityV2 activity = startLoaded();

        // The first program of the first group plays. Its group row is focused and activated as
        // the selected one.
        assertEquals("http://live.example/n1", LiveChanelActivityV2.playUrl);
        assertEquals(TvHost.CHANNELS, FileUtils.read(mApp, "cacheChannel.txt"));
        assertEquals("1", mPrefs.getString("version", null));
        assertTrue(activity.llLiveChanelList.isShown());
        assertEquals("News", TvHost.focusedText(activity.recyclerChanelList));
        assertTrue(activity.recyclerChanelList.getFocusedChild().isActivated());
    }

    @Test
    public void cacheIsReadWhenTheVersionIsTheSameOrTheServerIsDown() throws Exception {
        // Version 1 matches the server, so the Cached group plays and no channel request is made.
        TvHost.cache("1", CACHED);
        startLoaded();
        assertEquals("http://cached.example/c1", LiveChanelActivityV2.playUrl);
        assertEquals(0, mHost.mChannelRequests);

        // With the server stopped and an older stored version, the version check fails and the
        // cache is still read.
        mHost.stopServer();
        LiveChanelActivityV2.playUrl = null;
        TvHost.cache("0", CACHED);
        // Only playUrl is awaited, so the launched activity itself is not kept.
        StartApp.launch(LiveChanelActivityV2.class);
        TvHost.waitFor(() -> LiveChanelActivityV2.playUrl != null);
        assertEquals("http://cached.example/c1", LiveChanelActivityV2.playUrl);
    }

    @Test
    public void emptyCacheWithTheSameVersionDownloadsAgain() throws Exception {
        // The version matches the server but no cache file exists, so the channels are downloaded
        // once.
        mPrefs.edit().putString("version", "1").commit();
        startLoaded();

        assertEquals(1, mHost.mChannelRequests);
        assertEquals("http://live.example/n1", LiveChanelActivityV2.playUrl);
    }

    @Test
    public void nothingIsShownWhenTheServerIsDownWithoutCache() throws Exception {
        // With no server and no cache, nothing plays and the group list stays hidden. settle only
        // lets the failed request run out.
        LiveChanelActivityV2 activity = StartApp.launch(LiveChanelActivityV2.class).get();
        TvHost.settle();

        assertNull(LiveChanelActivityV2.playUrl);
        assertFalse(activity.llLiveChanelList.isShown());
    }

    @Test
    public void emptyListFromTheServerStoresAndPlaysNothing() throws Exception {
        // The server answers with an empty array. The cache file then reads back empty, no version
        // is stored, nothing plays and no list is shown.
        mHost.mChannels = "[]";
        mHost.startServer();
        LiveChanelActivityV2 activity = StartApp.launch(LiveChanelActivityV2.class).get();
        // Only the request count can show that the answer arrived, since playUrl stays null.
        TvHost.waitFor(() -> mHost.mChannelRequests == 1);
        TvHost.settle();

        assertNull(LiveChanelActivityV2.playUrl);
        assertEquals("", FileUtils.read(mApp, "cacheChannel.txt"));
        assertNull(mPrefs.getString("version", null));
        assertFalse(activity.llLiveChanelList.isShown());
    }

    @Test
    public void errorStatusesAndBrokenDownloadsUseTheCacheOrHideTheLoader() throws Exception {
        TvHost.cache("0", CACHED);
        // version.json fails with 500, so the cache at version 0 plays.
        mHost.mVersionStatus = 500;
        startLoaded();
        assertEquals("http://cached.example/c1", LiveChanelActivityV2.playUrl);

        mHost.mVersionStatus = 200;
        // The versions differ, so channel.json is requested, but the connection is dropped. The
        // cache plays and the loader is hidden.
        mHost.mChannelStatus = 0;
        LiveChanelActivityV2.playUrl = null;
        LiveChanelActivityV2 activity = StartApp.launch(LiveChanelActivityV2.class).get();
        TvHost.waitFor(() -> LiveChanelActivityV2.playUrl != null);
        assertEquals("http://cached.example/c1", LiveChanelActivityV2.playUrl);
        assertEquals(View.GONE, activity.loading.getVisibility());

        mHost.mChannelStatus = 500;
        // With an empty cache and a 500 download there is nothing to show. The loader is hidden
        // and the group list stays closed.
        TvHost.cache("0", "");
        int requests = mHost.mChannelRequests;
        activity = StartApp.launch(LiveChanelActivityV2.class).get();
        TvHost.waitFor(() -> mHost.mChannelRequests > requests);
        TvHost.settle();
        assertEquals(View.GONE, activity.loading.getVisibility());
        assertFalse(activity.llLiveChanelList.isShown());
    }

    @Test
    public void rightAtTheGroupBorderOpensThePlayingProgramOrTheFirst() throws Exception {
        LiveChanelActivityV2 activity = startLoaded();
        // Right opens News on the playing N1. Two downs reach N3, and center plays it. Left and
        // down reach Sports, and right opens it on S1, the first program, because none of its
        // programs is playing.
        TvHost.press(activity, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER,
                KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        assertEquals(2, activity.recyclerChanelInfoList.getAdapter().getItemCount());
        assertEquals("S1", TvHost.focusedText(activity.recyclerChanelInfoList));

        // Back at News, right opens the list on N3, because the play mark moved there.
        TvHost.press(activity, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT);
        assertTrue(activity.llLiveChanelInfoList.isShown());
        assertEquals(3, activity.recyclerChanelInfoList.getAdapter().getItemCount());
        assertEquals("N3", TvHost.focusedText(activity.recyclerChanelInfoList));
    }

    @Test
    public void clickOnAGroupOpensItsPrograms() throws Exception {
        LiveChanelActivityV2 activity = startLoaded();
        // A click on the second group row opens Sports's programs, with the first one focused.
        activity.recyclerChanelList.findViewHolderForAdapterPosition(1).itemView.performClick();
        TvHost.settle();

        assertTrue(activity.llLiveChanelInfoList.isShown());
        assertEquals("S1", TvHost.focusedText(activity.recyclerChanelInfoList));
    }

    @Test
    public void keysAtTheListBordersAreConsumed() throws Exception {
        LiveChanelActivityV2 activity = startLoaded();
        int reaching = TvHost.keysReachingActivity();
        // Up and left at News and the second down at Sports are consumed by the list, so none
        // reaches onKeyDown and the programs stay closed.
        TvHost.press(activity, KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals("Sports", TvHost.focusedText(activity.recyclerChanelList));
        assertFalse(activity.llLiveChanelInfoList.isShown());
        assertEquals(reaching, TvHost.keysReachingActivity());

        TvHost.press(activity, KEYCODE_DPAD_RIGHT);
        // This is counted again after the opening right, so only the program list's border keys
        // are checked next.
        reaching = TvHost.keysReachingActivity();
        // Up at S1, right in the program list and the second down at S2 are all consumed.
        TvHost.press(activity, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals("S2", TvHost.focusedText(activity.recyclerChanelInfoList));
        assertEquals(reaching, TvHost.keysReachingActivity());
    }

    @Test
    public void choosingAProgramMovesThePlayMarkAndPlaysItsUrl() throws Exception {
        LiveChanelActivityV2 activity = startLoaded();
        // Right opens News, down moves to N2, and center plays it. Only the part of N2's url
        // before # is played, and the play mark moves from N1 to N2.
        TvHost.press(activity, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);

        assertEquals("http://live.example/n2", LiveChanelActivityV2.playUrl);
        assertTrue(activity.recyclerChanelInfoList.getChildAt(1).isActivated());
        assertFalse(activity.recyclerChanelInfoList.getChildAt(0).isActivated());

        // Center on the program already playing leaves the player's log unchanged.
        List<String> before = TvHost.logs("GSYVideoPlayer");
        TvHost.press(activity, KEYCODE_DPAD_CENTER);
        assertEquals(before, TvHost.logs("GSYVideoPlayer"));
    }

    @Test
    public void p2pProgramPlaysLocallyAndSendsTheSwitchCommand() throws Exception {
        // Listens on loopback port 9906, where the activity sends its command for a p2p url.
        // accept then waits at most 5 s.
        try (ServerSocket engine = new ServerSocket(9906, 1, InetAddress.getLoopbackAddress())) {
            engine.setSoTimeout(5000);
            LiveChanelActivityV2 activity = startLoaded();
            // Down to Sports, right into it, down to S2, and center plays it.
            TvHost.press(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);

            assertEquals("http://127.0.0.1:9906/s2.ts", LiveChanelActivityV2.playUrl);
            try (Socket command = engine.accept()) {
                assertEquals("GET /cmd.xml?cmd=switch_chan&server=p2p.example:9000&id=s2&k=v HTTP/1.1",
                        new BufferedReader(new InputStreamReader(command.getInputStream())).readLine());
            }
        }
    }

    @Test
    public void eachP2pPrefixPlaysFromItsPort() {
        LiveChanelActivityV2 activity = StartApp.launch(LiveChanelActivityV2.class).get();
        String[] prefixes = {"P2p", "p2p", "p3p", "p4p", "p5p", "p6p", "p7p", "p8p", "p9p"};
        String[] ports = {"9001", "9906", "9907", "9908", "9909", "9910", "9911", "9912", "9913"};
        for (int i = 0; i < prefixes.length; i++) {
            activity.playChanelVideo(prefixes[i] + "://p2p.example:9000/" + prefixes[i]);
            assertEquals("http://127.0.0.1:" + ports[i] + "/" + prefixes[i] + ".ts", LiveChanelActivityV2.playUrl);
        }
    }

    /** The app's classes instrumented, so that their clock is the looper's, and no frames move it. */
    @Test
    @Config(instrumentedPackages = "com.lordarel.tvliveapp")
    public void speedShowsKilobytesBelowAThousandElseMegabytes() throws Exception {
        // Sampling starts from 1000 received bytes, the base that assertSpeedSamples adds to.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ActivityController<LiveChanelActivityV2> controller = StartApp.launch(LiveChanelActivityV2.class);
        LiveChanelActivityV2 activity = controller.get();
        TvHost.settle();
        // Frames are paused only after the settle, so start-up has finished and no later frame
        // moves the clock.
        ShadowChoreographer.setPaused(true);
        TvHost.assertSpeedSamples(activity.tvSpeed, activity.tvDot);

        // The speed label shows while buffering and hides once playback runs.
        activity.videoPlayer.changeUiToPlayingBufferingShow();
        assertEquals(View.VISIBLE, activity.tvSpeed.getVisibility());
        activity.videoPlayer.changeUiToPlayingShow();
        assertEquals(View.GONE, activity.tvSpeed.getVisibility());
        // Destroying the activity must stop the sampling.
        TvHost.assertNoSampleAfterDestroy(controller, activity.tvDot);
    }

    @Test
    public void centerOpensLeftAndBackCloseOneLayerAtATime() throws Exception {
        LiveChanelActivityV2 activity = startLoaded();
        // Right opens the programs, and back closes only them, leaving the groups shown.
        TvHost.press(activity, KEYCODE_DPAD_RIGHT, KEYCODE_BACK);
        assertFalse(activity.llLiveChanelInfoList.isShown());
        assertTrue(activity.llLiveChanelList.isShown());

        TvHost.press(activity, KEYCODE_BACK);
        assertFalse(activity.llLiveChanelList.isShown());
        TvHost.press(activity, KEYCODE_DPAD_CENTER);
        assertTrue(activity.llLiveChanelList.isShown());

        // A click opens the first group's programs. Left then goes straight to onKeyDown, which
        // returns true and closes them.
        activity.recyclerChanelList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(activity.onKeyDown(KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_DPAD_LEFT)));
        assertFalse(activity.llLiveChanelInfoList.isShown());

        // The first back closes the groups, and the second finishes the activity.
        TvHost.press(activity, KEYCODE_BACK, KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeReachThePlayer() {
        ActivityController<LiveChanelActivityV2> controller = StartApp.launch(LiveChanelActivityV2.class);
        List<Integer> states = new ArrayList<>();
        controller.get().videoPlayer.setOnStateChagneListener(states::add);
        // Pausing and resuming the activity must reach the player as pause, then playing.
        controller.pause().resume();

        assertEquals(Arrays.asList(EmptyControlVideo.CURRENT_STATE_PAUSE, EmptyControlVideo.CURRENT_STATE_PLAYING), states);
    }

    @Test
    public void bundledListIsShownAndItsFirstChannelPlayed() throws Exception {
        LiveChanelActivityV2 activity = StartApp.launch(LiveChanelActivityV2.class).get();
        TvHost.settle();
        // With no server running, loadChanelData is called directly. It plays the first url of the
        // CCTV asset and focuses its group.
        activity.loadChanelData();
        TvHost.settle();

        assertEquals("http://live.example/cctv1.m3u8", LiveChanelActivityV2.playUrl);
        assertEquals("CCTV", TvHost.focusedText(activity.recyclerChanelList));
    }

    @Test
    public void assetLinesAreLoggedFromPastTheMarker() {
        // The two checked lines must appear among the messages logged under the LiveChanelActivity
        // tag, each as a name and url joined by a comma.
        StartApp.launch(LiveChanelActivityV2.class).get().x();

        List<String> logs = TvHost.logs("LiveChanelActivity");
        assertTrue(logs.contains("北京卫视,http://live.example/beijing.m3u8"));
        assertTrue(logs.contains("上海卫视,http://live.example/shanghai.m3u8"));
    }
}
