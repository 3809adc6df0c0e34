package com.umeng.union.internal;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * Shows the frames of a VideoPlayerController; the player lives as long as the view's surface.
 */
public class VideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private VideoPlayerController player;
    private Surface surface;

    public VideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setVideoPlayer(VideoPlayerController player) {
        this.player = player;
        if (surface != null) {
            player.setSurface(surface);
        }
    }

    public void play() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
