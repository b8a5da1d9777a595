/*
 * Tests EmptyControlVideo on its own, laid out at 1000 by 500, with a listener that records every
 * state code it reports. One test calls the UI state changes directly and checks the codes and
 * their order. The other feeds raw touch events, and expects that drags log no seek, volume or
 * brightness message and that a double tap reports no state.
 */
package com.lordarel.tvliveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmptyControlVideoTest {
    private EmptyControlVideo mVideo;
    private final List<Integer> mStates = new ArrayList<>();

    @Before
    public void setUp() {
        mVideo = new EmptyControlVideo(RuntimeEnvironment.getApplication());
        mVideo.layout(0, 0, 1000, 500);
        mVideo.setOnStateChagneListener(mStates::add);
    }

    private void touch(int action, long time, float x, float y) {
        // Every event shares down time 0, and only the event time spaces them. x and y are view
        // pixels.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        mVideo.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void uiStatesReachTheListenerAsTheirCodes() {
        mVideo.startPlayLogic();
        mVideo.onVideoPause();
        mVideo.changeUiToPlayingBufferingShow();
        mVideo.changeUiToCompleteShow();
        mVideo.changeUiToError();

        // Five calls give six codes, so one of the calls reports two states. The list fixes both
        // the values and their order.
        assertEquals(Arrays.asList(3, 2, 5, 3, 6, 7), mStates);
    }

    @Test
    public void dragsChangeNothingAndDoubleTapDoesNotPause() {
        // Each row holds start x, start y, end x and end y: a horizontal drag across the middle,
        // then upward drags near the right and left edges of the 1000-wide view.
        float[][] drags = {{200, 250, 600, 250}, {800, 400, 800, 50}, {200, 400, 200, 50}};
        for (float[] drag : drags) {
            touch(MotionEvent.ACTION_DOWN, 0, drag[0], drag[1]);
            touch(MotionEvent.ACTION_MOVE, 10, drag[2], drag[3]);
            touch(MotionEvent.ACTION_UP, 20, drag[2], drag[3]);
        }
        // Playback starts only after the drags, and its states are cleared, so anything recorded
        // later comes from the taps alone.
        mVideo.startPlayLogic();
        mStates.clear();
        // Two taps 150 ms apart at the centre form a double tap.
        touch(MotionEvent.ACTION_DOWN, 1000, 500, 250);
        touch(MotionEvent.ACTION_UP, 1050, 500, 250);
        touch(MotionEvent.ACTION_DOWN, 1150, 500, 250);
        touch(MotionEvent.ACTION_UP, 1200, 500, 250);

        for (String message : TvHost.logs("GSYVideoPlayer")) {
            assertFalse(message, message.matches("(seek|volume|brightness).*"));
        }
        assertEquals(new ArrayList<Integer>(), mStates);
    }
}
