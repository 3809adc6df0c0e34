/*
 * Stand-in for EasyPhotos' AlbumBuilder (not served by any registry): own code written from the
 * program's callers. Collects the album options and starts EasyPhotosActivity for a result.
 * The stand-in album offers no camera, puzzle or custom upload screen: those options are accepted
 * and have nothing to switch.
 */
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {
    private final Activity activity;
    private final Fragment fragment;
    private final ImageEngine imageEngine;
    private final Intent options = new Intent();

    public AlbumBuilder(Activity activity, Fragment fragment, boolean useWidth, ImageEngine imageEngine) {
        this.activity = activity;
        this.fragment = fragment;
        this.imageEngine = imageEngine;
        options.putExtra(EasyPhotosActivity.EXTRA_USE_WIDTH, useWidth);
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    public AlbumBuilder setUploadPhotoCustom(boolean custom) {
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    public AlbumBuilder enableSystemCamera(boolean use) {
        return this;
    }

    public AlbumBuilder setCleanMenu(boolean show) {
        options.putExtra(EasyPhotosActivity.EXTRA_CLEAN_MENU, show);
        return this;
    }

    public AlbumBuilder setVideo(boolean show) {
        options.putExtra(EasyPhotosActivity.EXTRA_VIDEO, show);
        return this;
    }

    public AlbumBuilder setGif(boolean show) {
        options.putExtra(EasyPhotosActivity.EXTRA_GIF, show);
        return this;
    }

    /** Files larger than this many bytes are not listed. */
    public AlbumBuilder setMaxFileSize(long bytes) {
        options.putExtra(EasyPhotosActivity.EXTRA_MAX_FILE_SIZE, bytes);
        return this;
    }

    public AlbumBuilder setCount(int count) {
        options.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
        return this;
    }

    /** With a count of 1, a tap returns the photo at once. */
    public AlbumBuilder enableSingleCheckedBack(boolean enable) {
        options.putExtra(EasyPhotosActivity.EXTRA_SINGLE_BACK, enable);
        return this;
    }

    public void start(int requestCode) {
        EasyPhotosActivity.imageEngine = imageEngine;
        if (fragment != null) {
            fragment.startActivityForResult(new Intent(fragment.requireContext(), EasyPhotosActivity.class).putExtras(options), requestCode);
        } else {
            activity.startActivityForResult(new Intent(activity, EasyPhotosActivity.class).putExtras(options), requestCode);
        }
    }
}
