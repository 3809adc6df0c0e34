package com.umeng.union.internal;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.umeng.union.api.UMUnionApi;

/**
 * A MediaPlayer for one video ad. It opens once it has both the cached file and a surface;
 * start() before that plays as soon as the video is ready. It also counts how long the video has
 * been watched.
 */
public class VideoPlayerController implements UMUnionApi.VideoPlayer,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private MediaPlayer mediaPlayer;
    private Uri uri;
    private Surface surface;
    private UMUnionApi.VideoListener listener;
    private boolean prepared;
    private boolean completed;
    private boolean playWhenReady;
    private boolean mute;
    private boolean looping;
    private int lastPosition;
    private long playedDuration;

    public void setVideoListener(UMUnionApi.VideoListener listener) {
        this.listener = listener;
    }

    public void setVideoUri(final Uri uri) {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                VideoPlayerController.this.uri = uri;
                open();
            }
        });
    }

    /**
     * Called by VideoView on the main thread; null when its surface is gone, which releases the
     * player.
     */
    void setSurface(Surface surface) {
        this.surface = surface;
        if (surface == null) {
            release();
        } else {
            open();
        }
    }

    private void open() {
        if (uri == null || surface == null || mediaPlayer != null) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(AppContext.getContext(), uri);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.prepareAsync();
        } catch (Throwable t) {
            release();
            notifyError("open failed: " + t.getMessage());
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void notifyError(String message) {
        final UMUnionApi.VideoListener l = listener;
        if (l != null) {
            l.onError(message);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        setMute(mute);
        setLooping(looping);
        final UMUnionApi.VideoListener l = listener;
        if (l != null) {
            l.onReady();
        }
        if (playWhenReady) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
        recordPosition(getDuration());
        lastPosition = 0;
        final UMUnionApi.VideoListener l = listener;
        if (l != null) {
            l.onCompleted();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        notifyError("play error what:" + what + " extra:" + extra);
        return true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Adds the stretch played since the last recorded position: recording 3000 after 1000 adds
     * 2000; a position before the last one (a seek back) adds nothing.
     */
    public void recordPosition(int position) {
        if (position > lastPosition) {
            playedDuration += position - lastPosition;
        }
        lastPosition = position;
    }

    public long getPlayedDuration() {
        return playedDuration;
    }

    public int getVideoWidth() {
        return prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public void start() {
        if (!prepared) {
            playWhenReady = true;
            return;
        }
        playWhenReady = false;
        mediaPlayer.start();
        final UMUnionApi.VideoListener l = listener;
        if (l != null) {
            l.onStart();
        }
    }

    @Override
    public void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            final UMUnionApi.VideoListener l = listener;
            if (l != null) {
                l.onPause();
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void setMute(boolean yes) {
        mute = yes;
        if (mediaPlayer != null) {
            final float volume = yes ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public void setLooping(boolean yes) {
        looping = yes;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(yes);
        }
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }
}
