/*
 * Plays one Android MediaPlayer between a start and an end position in milliseconds. A source is
 * loaded with newMediaPlayer, then play() or seekTo() begins asynchronous preparation. The
 * prepared callback seeks to the start, starts playback and launches a background thread that
 * polls the position. When an end above 0 is set and reached, the poller stops playback and
 * notifies the OnSeekReachEndListener; the seek-complete and completion callbacks notify the same
 * listener. The range fields are shared by the callbacks and the polling thread, and the listener
 * must be set before playback because every path calls it directly.
 */
package com.quarolor.cedalc.libs.media;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;

import com.quarolor.cedalc.commons.Debugger;

import java.io.FileDescriptor;
import java.io.IOException;

public class MediaPlayerIrender {

    private final String TAG = "MediaPlayerIrender";
    private MediaPlayer mMediaPlayer;
  private OnSeekReachEndListener mOnSeekReachEnd;

  /**
   * Offset applied by every prepare; play() reuses the last value given to seekTo(), initially 0.
   */
  private int iStartPosition;
  /**
   * End of the range; 0 or less turns off the end checks in the seek callback and the poller.
   */
  private int iEndPosition;
  /**
   * The most recently started poller; it is replaced on each prepare, so only that one can be
   * reached through this field.
   */
  private EndPositionTracker mEndPositionTracker;

    private OnPreparedListener onMediaPrepared = new OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mMediaPlayer.seekTo(iStartPosition);
            mMediaPlayer.start();

          // Each prepare starts a new polling thread. kill() on the field reaches only the latest
          // one, so the previous one is killed here.
          mEndPositionTracker.kill();
          mEndPositionTracker = new EndPositionTracker();
          new Thread(mEndPositionTracker).start();
        }
    };

    /**
     * Returning false tells MediaPlayer the error was not handled, so it then calls onCompletion,
     * which kills the poller and reports iEndPosition.
     */
    private OnErrorListener onMediaError = new OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mMediaPlayer.reset();
            return false;
        }
    };

  private OnSeekCompleteListener onMediaSeekComplete = new OnSeekCompleteListener() {
    @Override
    public void onSeekComplete(MediaPlayer mp) {
      // Example: with end 5000, a seek landing at 5200 reports 5200; with end 0 nothing is
      // reported.
      if(iEndPosition > 0) {
        if(mp.getCurrentPosition() >= iEndPosition) {
          mOnSeekReachEnd.onSeekReachEnd(mp.getCurrentPosition());
        }
      }
    }
  };

  private OnCompletionListener onMediaComplete = new OnCompletionListener() {
    @Override
    public void onCompletion(MediaPlayer mp) {
      mEndPositionTracker.kill();
      // Reports the configured end, not the real position, so with no end set the listener
      // receives 0.
      mOnSeekReachEnd.onSeekReachEnd(iEndPosition);
    }
  };

  public MediaPlayerIrender() {
    iStartPosition = 0;
    iEndPosition = 0;
    // Created up front so that the first onPrepared has a tracker to kill.
    mEndPositionTracker = new EndPositionTracker();

    mMediaPlayer = new MediaPlayer();
    mMediaPlayer.setOnPreparedListener(onMediaPrepared);
    mMediaPlayer.setOnErrorListener(onMediaError);
    mMediaPlayer.setOnSeekCompleteListener(onMediaSeekComplete);
    mMediaPlayer.setOnCompletionListener(onMediaComplete);
  }

  /**
   * reset() returns the player to the idle state, so setDataSource is allowed whatever state it
   * was in. Returns true only when the source was accepted; play() or seekTo() must follow to
   * prepare it.
   */
  public boolean newMediaPlayer(FileDescriptor fd) {
    boolean bRet = false;
    try {
      mMediaPlayer.reset();
      mMediaPlayer.setDataSource(fd);
      bRet = true;
    } catch (IllegalArgumentException ex) {
      Debugger.e(TAG, "setDataSource: " + ex.getMessage());
    } catch (IllegalStateException ex) {
      Debugger.e(TAG, "setDataSource: " + ex.getMessage());
    } catch (IOException ex) {
      Debugger.e(TAG, "setDataSource: " + ex.getMessage());
    }

    return bRet;
  }

  /**
   * Same as the descriptor overload, but with a file path as the source.
   */
  public boolean newMediaPlayer(String sFilePath) {
    boolean bRet = false;
    try {
      mMediaPlayer.reset();
      mMediaPlayer.setDataSource(sFilePath);
      bRet = true;
    } catch (IllegalArgumentException ex) {
      Debugger.e(TAG, "setDataSource: " + ex.getMessage());
    } catch (IllegalStateException ex) {
      Debugger.e(TAG, "setDataSource: " + ex.getMessage());
    } catch (IOException ex) {
      Debugger.e(TAG, "setDataSource: " + ex.getMessage());
    }

    return bRet;
  }

  /**
   * Looping is turned off so that reaching the end of the media fires onCompletion. Any exception
   * from prepareAsync, such as calling it before a source is set, is ignored and nothing plays.
   */
  public void play() {
    try {
      mMediaPlayer.setLooping(false);
      mMediaPlayer.prepareAsync();
    } catch (Exception ex) {
    }
  }

  /**
   * The range is applied only in onPrepared, after preparation succeeds. Example: seekTo(3000,
   * 8000) plays from 3 s and stops once the poller sees a position of 8000 or more.
   */
  public void seekTo(int iStartPosition, int iEndPosition) {
    this.iStartPosition = iStartPosition;
    this.iEndPosition = iEndPosition;

    try {
      mMediaPlayer.prepareAsync();
    } catch (Exception ex) {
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
   * Acts only while playing. The poller is killed before the player stops, and afterwards the
   * player needs play() or seekTo() to prepare it again.
   */
  public void stop() {
    if (mMediaPlayer != null) {
      if (mMediaPlayer.isPlaying()) {
        mEndPositionTracker.kill();
        mMediaPlayer.pause();
        mMediaPlayer.stop();
      }
    }
  }

  /**
   * Only stop() and release() check for null, so the instance must not be used after release.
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

  // Polls the playback position and stops playback once the end position is reached.
  private class EndPositionTracker implements Runnable {

    /**
     * Volatile so that a kill() from another thread is seen by the polling loop.
     */
    private volatile boolean killMe;

    @Override
    public void run() {
      while (!killMe) {
        try {
          if(iEndPosition > 0) {
              if (mMediaPlayer.getCurrentPosition() >= iEndPosition) {
                // Kills itself before the outer stop(), which also kills the tracker held in the
                // field, then reports the actual position.
                kill();
                stop();
                mOnSeekReachEnd.onSeekReachEnd(mMediaPlayer.getCurrentPosition());
              }
          }
        } catch (Exception ex) {
          // Any failure, such as a NullPointerException once release() has cleared the player,
          // ends this thread.
          Debugger.e("EndPositionTracker", "EndPositionTracker: " + ex.getMessage());
          kill();
        }
      }
    }

    public void kill() {
      killMe = true;
    }
  }

  /**
   * Must be set before playback, because every end or completion path calls this listener.
   */
  public void setOnSeekReachEnd(OnSeekReachEndListener onSeekReachEnd) {
    mOnSeekReachEnd = onSeekReachEnd;
  }

  public interface OnSeekReachEndListener {

    /**
     * Receives the position in milliseconds at which playback was found to have ended.
     */
    void onSeekReachEnd(int iCurrentPosition);
  }
}
