/*
 * Stand-in for the GSY video player, a native renderer that can't run here: it plays nothing.
 * A FrameLayout that inflates getLayoutId(), logs what it is set up with, walks the UI state hooks
 * a real player would call, and turns a drag into a seek, volume or brightness change (logged)
 * and a double tap into pause / resume. Only the members EmptyControlVideo uses.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class StandardGSYVideoPlayer extends FrameLayout {
    private static final String TAG = "GSYVideoPlayer";

    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    private boolean mPlaying;
    private float mDownX;
    private float mDownY;
    private GestureDetector mGestureDetector;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        // fullFlag is ignored here; in the real player it marks the instance as the full-screen
        // one.
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp();
                return true;
            }
        });
    }

    public abstract int getLayoutId();

    public void setUp(String url, boolean cacheWithPlay, String title) {
        // Only the URL is logged; cacheWithPlay and title are ignored, while the real player keeps
        // them for caching and for its title view.
        Log.i(TAG, "setUp: " + url);
    }

    public void startPlayLogic() {
        changeUiToPreparingShow();
        changeUiToPlayingShow();
    }

    public void onVideoPause() {
        changeUiToPauseShow();
    }

    public void onVideoResume() {
        changeUiToPlayingShow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        float deltaX = event.getX() - mDownX;
        float deltaY = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!mChangePosition && !mChangeVolume && !mBrightness
                        && (Math.abs(deltaX) > slop || Math.abs(deltaY) > slop)) {
                    touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(deltaY));
                }
                if (mChangePosition) {
                    Log.i(TAG, "seek by " + deltaX);
                } else if (mChangeVolume) {
                    Log.i(TAG, "volume by " + -deltaY);
                } else if (mBrightness) {
                    Log.i(TAG, "brightness by " + -deltaY);
                }
                break;
        }
        return true;
    }

    /**
     * Decides what a drag does: a sideways one seeks, an upright one changes the volume on the
     * right half and the brightness on the left.
     */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX >= absDeltaY) {
            mChangePosition = true;
        } else if (mDownX >= getWidth() / 2f) {
            mChangeVolume = true;
        } else {
            mBrightness = true;
        }
    }

    protected void touchDoubleUp() {
        if (mPlaying) {
            onVideoPause();
        } else {
            onVideoResume();
        }
    }

    protected void changeUiToPreparingShow() {
        Log.i(TAG, "preparing");
    }

    protected void changeUiToPlayingShow() {
        mPlaying = true;
        Log.i(TAG, "playing");
    }

    protected void changeUiToPauseShow() {
        mPlaying = false;
        Log.i(TAG, "paused");
    }

    /**
     * Nothing in this stub calls the buffering, complete or error hooks, which the real player
     * calls as its playback state changes.
     */
    protected void changeUiToPlayingBufferingShow() {
        Log.i(TAG, "buffering");
    }

    protected void changeUiToCompleteShow() {
        mPlaying = false;
        Log.i(TAG, "complete");
    }

    protected void changeUiToError() {
        mPlaying = false;
        Log.i(TAG, "error");
    }
}
