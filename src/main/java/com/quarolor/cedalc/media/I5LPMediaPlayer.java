/*
 * Wraps one Android MediaPlayer that plays audio files by path and passes its completion event on
 * to one optional listener. The constructor creates the player and registers a completion
 * callback. That callback calls onMediaEnd, which invokes whatever listener setOnMediaEndListener
 * stored, if there is one. Because play resets before loading, it can be called again with a new
 * path at any time.
 */
package com.quarolor.cedalc.media;

import android.media.MediaPlayer;

import java.io.IOException;

public class I5LPMediaPlayer {
    private MediaPlayer player = null;
    public interface onMediaEndListener{
        void onMediaEnd();
    }
    private onMediaEndListener onMediaEndListener = null;

    /**
     * Routes through onMediaEnd instead of capturing a listener, so a listener registered after
     * construction is still reached.
     */
    private MediaPlayer.OnCompletionListener MediaComplete = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            onMediaEnd();
        }
    };

    public I5LPMediaPlayer() {
        super();
        if (player == null){
            player = new MediaPlayer();
            player.setOnCompletionListener(MediaComplete);
        }
    }

    /**
     * 播放器播放音频
     * @param path      音频文件路径
     * @throws IOException
     * @throws IllegalArgumentException
     */
    public void play(String path) throws IOException, IllegalArgumentException {
        // reset puts the player back in the idle state, which setDataSource needs even if a track
        // is playing or finished. prepare is synchronous, so the caller blocks until the file is
        // ready.
        if (player != null) {
            player.reset();
            player.setDataSource(path);
            player.prepare();
            player.start();
        }
    }

    //调节进度条
    public void seekto(int progress){
        if (player != null) {
            player.seekTo(progress);
        }
    }
    //继续播放
    public void resume() {
        if (player != null) {
            player.start();
        }
    }
    //暂停播放
    public void pause() {
        player.pause();
    }
    //停止播放
    public void stop() {
        player.stop();
    }
    //释放播放器
    public void close() {
        if (player != null) {
            player.release();
        }
    }
    //得到当前播放位置
    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        } else {
            // Gives 0 when there is no player instead of throwing.
            return 0;
        }
    }

    public void setOnMediaEndListener(I5LPMediaPlayer.onMediaEndListener listener) {
        this.onMediaEndListener = listener;
    }

    private void onMediaEnd() {
        if (onMediaEndListener != null){
            onMediaEndListener.onMediaEnd();
        }
    }
}
