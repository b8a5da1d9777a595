package com.lordarel.tvliveapp;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LiveChanelActivityTest {
    private final TvHost mHost = new TvHost();

    @After
    public void tearDown() {
        mHost.stopServer();
    }

    private LiveChanelActivity startLoaded() throws Exception {
        mHost.startServer();
        LiveChanelActivity activity = StartApp.launch(LiveChanelActivity.class).get();
        TvHost.waitFor(() -> TvHost.logs("GSYVideoPlayer").contains("setUp: http://live.example/n1"));
        return activity;
    }

    @Test
    public void loadsFromItsOwnServerAndHidesTheGroupListAfterThreeSeconds() throws Exception {
        LiveChanelActivity activity = startLoaded();
        Context app = RuntimeEnvironment.getApplication();

        assertEquals("channel.example:8000", mHost.mLastHost);
        assertEquals(TvHost.CHANNELS, FileUtils.read(app, "cacheChannel.txt"));
        assertEquals("1", app.getSharedPreferences("data", Context.MODE_PRIVATE).getString("version", null));
        assertTrue(activity.llLiveChanelList.isShown());

        TvHost.idleFor(3000);
        assertFalse(activity.llLiveChanelList.isShown());
    }

    @Test
    public void groupListStaysWhileTheProgramListIsOpen() throws Exception {
        LiveChanelActivity activity = startLoaded();
        TvHost.press(activity, KEYCODE_DPAD_RIGHT);
        TvHost.idleFor(3000);

        assertTrue(activity.llLiveChanelInfoList.isShown());
        assertTrue(activity.llLiveChanelList.isShown());
    }

    @Test
    public void choosingThePlayingProgramAgainDoesNotRestartIt() throws Exception {
        LiveChanelActivity activity = startLoaded();
        TvHost.press(activity, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);

        assertEquals(1, Collections.frequency(TvHost.logs("GSYVideoPlayer"), "setUp: http://live.example/n2"));
    }

    @Test
    public void bundledListIsShownAndItsFirstChannelPlayed() throws Exception {
        LiveChanelActivity activity = StartApp.launch(LiveChanelActivity.class).get();
        TvHost.settle();
        activity.loadChanelData();
        TvHost.settle();

        assertTrue(TvHost.logs("GSYVideoPlayer").contains("setUp: http://live.example/jade.m3u8"));
        assertEquals("港台", TvHost.focusedText(activity.recyclerChanelList));
    }
}
