/*
 * Records voice audio with MediaRecorder into a file path the caller chooses, and can register the
 * result with the media store. start, stop and release hand their recorder work to a Handler as
 * posted tasks. Those tasks run one by one, in posting order, on the looper of the thread that
 * built the object. The recordingNow flag and mState record whether a recording is active. A
 * typical order is setTempFilePath, start, then stop (or the automatic stop at max duration), then
 * processAudioFile, and finally release.
 */
package com.quarolor.cedalc.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import com.quarolor.cedalc.commons.StorageLib;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class I5LPVoiceRecorder {
    private MediaRecorder recorder = null;
    private File audioTempFile = null;
    private String TempFilePath = "";
    private Context context = null;
    /**
     * Handler() binds to the constructing thread's Looper and throws if that thread has none.
     * Every recorder task runs there, one at a time.
     */
    private Handler handler = new Handler();
    private int FTimeLapse = 0;
    private Timer FTimer;
    private File audioTempFileTo = null;
    private int iCategoryId = 0;
    private int iSetId = 0;
    private int iSentenceId = 0;
    /**
     * start() and stop() read this before posting. It changes only when the posted task runs, not
     * when the call returns.
     */
    private boolean recordingNow = false;
    private StorageLib fStorageLib;

    public boolean isRecordingNow(){
        return (recordingNow)? true : false;
    }

    private void setRecordingNow(boolean bool) {
        recordingNow = bool;
    }

    public I5LPVoiceRecorder(Context context) {
        super();
        this.context = context;
        if(recorder == null){
            recorder = new MediaRecorder();
        }
        fStorageLib = new StorageLib(context);
    }

    /**
     * Holds IDLE_STATE or RECORDING_STATE in this class. getMaxAmplitude uses it so the recorder
     * is queried only while recording.
     */
    int mState = IDLE_STATE;
    public static final int IDLE_STATE = 0;
    public static final int RECORDING_STATE = 1;
    public static final int PLAYING_STATE = 2;
    /**
     * 获取录音时的最大振幅
     * @return
     */
    public int getMaxAmplitude(){
        // MediaRecorder.getMaxAmplitude is only valid after recording has started, so other states
        // return 0.
        if(mState != RECORDING_STATE){
            return 0;
        }
        return recorder.getMaxAmplitude();
    }
    public int state(){
        return mState;
    }

    /**
     * duration is in milliseconds. Recording begins later, when the handler runs the task, not
     * when this returns. If the recorder is missing or a recording is active, an "ERROR!" toast is
     * shown instead.
     */
    public void start(final int duration, final int setId, final int iContentId, final int iSentenceId) {
        if (recorder != null && !isRecordingNow()) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        recorder.reset();
                        recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        // 8000 Hz is the sampling rate of AMR narrowband, the encoder chosen
                        // above.
                        recorder.setAudioSamplingRate(8000);
                        // The output path is the one the caller set with setTempFilePath for this
                        // recording.
                        audioTempFile = new File(TempFilePath);
                        recorder.setOutputFile(audioTempFile.getAbsolutePath());
                        // The duration is in milliseconds. When it is reached, AudioListener
                        // receives MEDIA_RECORDER_INFO_MAX_DURATION_REACHED and calls stop().
                        recorder.setMaxDuration(duration);
                        recorder.setOnInfoListener(new AudioListener());
                        recorder.prepare();
                        recorder.start();
                        // The flag and the state are set only after start() succeeds. If any step
                        // throws, the exception is printed and they stay as they were.
                        mState = RECORDING_STATE;
                        setRecordingNow(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            handler.post(task);
        } else {
            Toast.makeText(context, "ERROR!", Toast.LENGTH_SHORT).show();
        }
    }
    //计时器
    public void timeRecording(){
        // Cancels any earlier timer first, so at most one runs. The new task repeats every 100 ms,
        // starting at once.
        stopTimer();
        FTimer = new Timer();
        FTimer.schedule(new TimerTask(){
            @Override
            public void run() {
            }
        }, 0, 100);
    }

    public int  getTimeLapse(){
        return FTimeLapse;
    }
    /**
     * Stays null until the first start task has run. It is set before prepare, so it points at the
     * path even when that recording failed.
     */
    public File getAudioTempFile(){
        return audioTempFile;
    }
    public void setTempFilePath(String path){
        TempFilePath = path;
    }
    public File getAudioTempFileTo(){
        return audioTempFileTo;
    }

    public void stop() {
        // Posts nothing when no recording is active, so calling stop twice is harmless.
        if (recorder != null && isRecordingNow()) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (recorder != null) {
                            // The flag is checked again inside the task. Another stop(), for
                            // example from the max-duration listener, may already have run between
                            // posting and running. It is cleared before recorder.stop(), which
                            // throws when no data was captured: the recording has ended either way.
                            if(isRecordingNow()){
                                mState = IDLE_STATE;
                                setRecordingNow(false);
                                recorder.stop();
                            }else{
                                return;
                            }
                        }
                    } catch (Exception eStop) {
                    }
                }
            };
            handler.post(task);
        }
    }

    /**
     * Expects a start task to have run, since it reads audioTempFile. DATE_ADDED is stored in
     * seconds: for example, 12,345 ms gives 12. After the insert, the broadcast asks the media
     * scanner to scan the new entry.
     */
    public void processAudioFile() {
        ContentValues contentValues = new ContentValues(4);
        long current = System.currentTimeMillis();
        contentValues
                .put(MediaStore.Audio.AudioColumns.TITLE, "audio" + audioTempFile.getName());
        contentValues
                .put(MediaStore.Audio.AudioColumns.DATE_ADDED, (int) (current / 1000));
        contentValues.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/3gpp");
        contentValues.put(MediaStore.Audio.AudioColumns.DATA, audioTempFile.getAbsolutePath());
        ContentResolver contentResolver = context.getContentResolver();
        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri insertedUri = contentResolver.insert(base, contentValues);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertedUri));
    }

    /**
     * Tasks run in posting order, so the stop task posted here runs before recorder.release.
     * Setting mState here makes getMaxAmplitude return 0 right away, even before that stop task
     * runs.
     */
    public void release() {
        if (recorder == null){
            return;
        }
        stopTimer();
        if(isRecordingNow()){
            stop();
            mState = IDLE_STATE;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // No call on the recorder is valid after release, so further start or stop tasks
                // on it would fail.
                recorder.release();
            }
        };
        handler.post(task);
    }

    private class AudioListener implements MediaRecorder.OnInfoListener {
        @Override
        public void onInfo(MediaRecorder mediarecorder, int what, int extra) {
            // 达到最长录音时间
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                // Runs stop through the handler like a manual stop. The check inside that task
                // keeps a second, overlapping stop from calling recorder.stop again.
                stop();
            }
        }
    }
    public void stopTimer() {
        // Timer.cancel has no effect on a timer that is already cancelled, so repeated calls are
        // harmless.
        if (FTimer != null) {
            FTimer.cancel();
        }
    }

}
