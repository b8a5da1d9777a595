/*
 * Extends the GSY standard player with its own layout, turns off touch seeking, volume, brightness
 * and double-tap handling, and reports UI state changes to one optional listener as integer codes.
 * Each changeUiTo override runs the parent's UI change first and then, if a listener is set,
 * passes it one of the constants below.
 */
package com.lordarel.tvliveapp;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class EmptyControlVideo extends StandardGSYVideoPlayer {
    /**
     * These are the codes passed to OnSateChangeListener; 4 has no constant, and the overrides
     * here send only the playing, pause, buffering, complete and error codes.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    /**
     * Null means no notifications; calling the setter again replaces the single listener.
     */
    private OnSateChangeListener mOnStateChagneListener;

    public void setOnStateChagneListener(OnSateChangeListener stateChagneListener){
        this.mOnStateChagneListener = stateChagneListener;
    }

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }


    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }

    @Override
    protected void touchDoubleUp() {
        // 不需要双击暂停
    }


    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (mOnStateChagneListener != null) {
            mOnStateChagneListener.onStateChangeListener(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if (mOnStateChagneListener != null) {
            mOnStateChagneListener.onStateChangeListener(CURRENT_STATE_PAUSE);
        }
    }


    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        if (mOnStateChagneListener != null) {
            mOnStateChagneListener.onStateChangeListener(CURRENT_STATE_PLAYING_BUFFERING_START);
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        if (mOnStateChagneListener != null) {
            mOnStateChagneListener.onStateChangeListener(CURRENT_STATE_AUTO_COMPLETE);
        }
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        if (mOnStateChagneListener != null) {
            mOnStateChagneListener.onStateChangeListener(CURRENT_STATE_ERROR);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        if (mOnStateChagneListener != null) {
            mOnStateChagneListener.onStateChangeListener(CURRENT_STATE_PLAYING_BUFFERING_START);
        }
    }


    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnSateChangeListener {
         void onStateChangeListener(int state);
    }
}
