/*
 * Records microphone audio to an AAC file in an MPEG-4 container and plays that file back. Each
 * startRecording builds a new MediaRecorder, which stopRecording or the max-duration event stops
 * and releases. startPlaying builds a new MediaPlayer for the same path and stopPlaying releases
 * it, while onStop releases both without stopping them. The two flags mirror whether recording or
 * playback started successfully.
 */
package com.quarolor.cedalc.libs.media;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class MediaRecorderIrender {

  private String fsFilePath;

  private boolean fbRecording;

  private boolean fbPlaying;

  /**
   * Recording limit in milliseconds, 20000 by default; it is read by startRecording, so a change
   * applies to the next recording.
   */
  private int fiMaxDuration;

  private MediaRecorder fMediaRecorder;

  private MediaPlayer fMediaPlayer;

  private MediaRecorder.OnInfoListener onInfoListener = new MediaRecorder.OnInfoListener() {
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
      // The listener is told first, then the recorder is stopped and released.
      if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
        onRecorderListener.onRecordReachMaxTime();
        stopRecording();
      }
    }
  };

  public MediaPlayer.OnCompletionListener onMediaPlayerComplete = new MediaPlayer.OnCompletionListener() {
    @Override
    public void onCompletion(MediaPlayer mp) {
      // A completion reported at position 0 is not passed to the listener.
      if(mp.getCurrentPosition() > 0) {
        onRecorderListener.onMediaPlayerComplete();
      }
    }
  };

  private OnRecorderListener onRecorderListener;

  public MediaRecorderIrender() {
    this.fiMaxDuration = 20 * 1000;
    this.fbRecording = false;
    this.fbPlaying = false;
  }

  /**
   * MediaRecorder requires the source before the output format, and the encoder and output file
   * after the format and before prepare(). Audio is sampled at 44100 Hz and encoded at 96000
   * bit/s.
   */
  public void startRecording(String sFilePath) {
    this.fsFilePath = sFilePath;

    this.fMediaRecorder = new MediaRecorder();
    this.fMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    this.fMediaRecorder.setAudioSamplingRate(44100);
    this.fMediaRecorder.setAudioEncodingBitRate(96000);
    this.fMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    this.fMediaRecorder.setOutputFile(this.fsFilePath);
    this.fMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    this.fMediaRecorder.setMaxDuration(fiMaxDuration);
    this.fMediaRecorder.setOnInfoListener(onInfoListener);

    // The flag turns true only if both prepare and start succeed; on failure the recorder stays in
    // the field, so stopRecording can still release it.
    try {
      this.fMediaRecorder.prepare();
      this.fMediaRecorder.start();
      this.fbRecording = true;
    } catch (IllegalStateException ex) {
      ex.printStackTrace();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Calling this again after the release only clears the flag.
   */
  public void stopRecording() {
    if(this.fMediaRecorder != null) {
      try {
        // stop() throws when no data was captured, or after a failed start. The recorder is
        // released all the same.
        this.fMediaRecorder.stop();
      } catch (RuntimeException ex) {
        ex.printStackTrace();
      }
      this.fMediaRecorder.release();
      this.fMediaRecorder = null;
    }

    this.fbRecording = false;
  }

  /**
   * The path stays null until startRecording runs, and File rejects a null path.
   */
  public File getRecordedFile() {
    return new File(this.fsFilePath);
  }

  public void setOnRecorderListener(OnRecorderListener onRecorderListener) {
    this.onRecorderListener = onRecorderListener;
  }

  /**
   * Prepares synchronously on the calling thread; fbPlaying turns true only when start() is
   * reached.
   */
  public void startPlaying() {
    this.fMediaPlayer = new MediaPlayer();

    try {
      this.fMediaPlayer.setOnCompletionListener(onMediaPlayerComplete);
      this.fMediaPlayer.setDataSource(this.fsFilePath);
      this.fMediaPlayer.prepare();
      this.fMediaPlayer.start();
      this.fbPlaying = true;
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }

  public void stopPlaying() {
    if(this.fMediaPlayer != null) {
      this.fMediaPlayer.stop();
      this.fMediaPlayer.release();
      this.fMediaPlayer = null;
    }

    this.fbPlaying = false;
  }

  /**
   * Releases without calling stop(), so the exception stop() throws on an empty recording cannot
   * occur here.
   */
  public void onStop() {
    try {
      if (fMediaRecorder != null) {
        fMediaRecorder.release();
        fMediaRecorder = null;
      }

      if (fMediaPlayer != null) {
        fMediaPlayer.release();
        fMediaPlayer = null;
      }

      fbRecording = false;
      fbPlaying = false;
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public int getMaxRecordingDuration() {
    return fiMaxDuration;
  }

  public void setFiMaxDuration(int fiMaxDuration) {
    this.fiMaxDuration = fiMaxDuration;
  }

  public boolean isFbRecording() {
    return fbRecording;
  }

  public boolean isFbPlaying() {
    return fbPlaying;
  }

  public interface OnRecorderListener {

    void onRecordReachMaxTime();

    void onMediaPlayerComplete();
  }
}
