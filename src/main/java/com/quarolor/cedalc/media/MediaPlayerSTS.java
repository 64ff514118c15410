/*
 * Plays a stretch of an audio source, between a start and an end position in milliseconds, and
 * notifies one listener when it ends. newMediaPlayer loads a FileDescriptor source. seekTo stores
 * the bounds and begins async preparation. onPrepared then seeks, starts playback and launches an
 * EndPositionTracker thread that polls the position. When the position reaches the end, the
 * tracker stops the player and calls the listener. The listener is also called when a seek
 * completes and when playback completes, so setOnSeekReachEnd must come before playback. The
 * player callbacks and the tracker thread share mMediaPlayer and both bounds.
 */
package com.quarolor.cedalc.media;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public class MediaPlayerSTS {
    private final String TAG = "MediaPlayerSTS";
    private MediaPlayer mMediaPlayer;
    private OnSeekReachEndListener mOnSeekReachEnd;     //实现的接口，抽象方法
    private EndPositionTracker mEndPositionTracker;     //结束位置追踪器

    /**
     * 监听方法的注册接口预创建
     */
    private MediaPlayer.OnPreparedListener onMediaPrepared = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            /**
             * 播放之前先skip到指定的位置
             */
            mMediaPlayer.seekTo(iStartPosition);
            // Each prepare starts a new thread that polls the playback position. The previous one,
            // left running when stop() found the player paused, is killed first.
            mMediaPlayer.start();
            mEndPositionTracker.kill();
            mEndPositionTracker = new EndPositionTracker();
            new Thread(mEndPositionTracker).start();
        }
    };
    /**
     * Returning false makes MediaPlayer also call the completion listener, so the tracker is
     * killed and the listener is notified after an error.
     */
    private MediaPlayer.OnErrorListener onMediaError = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mMediaPlayer.reset();
            return false;
        }
    };
    private MediaPlayer.OnSeekCompleteListener onMediaSeekComplete = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            mOnSeekReachEnd.onSeekReachEnd();
        }
    };
    private MediaPlayer.OnCompletionListener onMediaComplete = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mEndPositionTracker.kill();
            mOnSeekReachEnd.onSeekReachEnd();
        }
    };

    public interface OnSeekReachEndListener {
        public void onSeekReachEnd();
    }
    /**
     * Both bounds are in milliseconds and are set only by seekTo.
     */
    private int iStartPosition = 0;
    private int iEndPosition = 0;

    public MediaPlayerSTS() {
        mEndPositionTracker = new EndPositionTracker();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(onMediaPrepared);    //准备完成后的回调方法
        mMediaPlayer.setOnErrorListener(onMediaError);      //播放出错的回调方法
        mMediaPlayer.setOnSeekCompleteListener(onMediaSeekComplete);
        mMediaPlayer.setOnCompletionListener(onMediaComplete);
    }

    /**
     * Returns true only when reset and setDataSource both succeed. Nothing plays until seekTo
     * prepares the source.
     */
    public boolean newMediaPlayer(FileDescriptor mSoundPath) {
        boolean result = false;
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mSoundPath);
            result = true;
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * Does not seek at once. It stores the bounds and starts async preparation, and playback
     * begins in onPrepared. For example, seekTo(2000, 5000) plays from 2 s until the tracker sees
     * a position of at least 5000. Exceptions from prepareAsync, such as calling it with no source
     * set, are swallowed.
     */
    public void seekTo(int iStartPosition, int iEndPosition) {
        this.iStartPosition = iStartPosition;
        this.iEndPosition = iEndPosition;
        try {
            mMediaPlayer.prepareAsync();
        } catch (Exception e){
        }
    }

    public void start() {
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    /**
     * Acts only while playing, so a paused player is neither stopped nor has its tracker killed.
     */
    public void stop() {
        if (mMediaPlayer.isPlaying()) {
            mEndPositionTracker.kill();
            mMediaPlayer.pause();
            mMediaPlayer.stop();
        }
    }

    /**
     * Clears mMediaPlayer afterwards. Every other method dereferences it without a check, so none
     * may be called after release.
     */
    public void release() {
        if (mMediaPlayer != null) {
            stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public int getAudioSessionId() {
        return mMediaPlayer.getAudioSessionId();
    }



    //设置完成
    public void setOnSeekReachEnd(OnSeekReachEndListener mOnSeekReachEnd) {
        this.mOnSeekReachEnd = mOnSeekReachEnd;
    }

    /**
     * 获取MediaPlayer
     *
     * @return
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * 结束位置追踪器（内部类）
     */
    private class EndPositionTracker implements Runnable {
        /**
         * volatile so that kill() called from another thread is seen by the polling loop.
         */
        private volatile boolean killMe = false;

        @Override
        public void run() {
            // Polls continuously, with no pause between position reads.
            while (killMe == false) {
                try {
                    // With iEndPosition 5000, a position of 5003 kills the loop, stops the player
                    // and notifies the listener. An exception, such as reading the position from a
                    // released player, only ends the loop.
                    if (mMediaPlayer.getCurrentPosition() >= iEndPosition){
                        kill();     //先杀死定时器，然后停止播放器的观察
                        stop();
                        mOnSeekReachEnd.onSeekReachEnd();
                    }
                } catch (Exception e) {
                    kill();
                }
            }
        }

        public void kill() {   //播放停止的判断指令...
            killMe = true;
        }
    }
}
