/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos), which no registry serves: own code written
 * from the program's callers. createAlbum starts the album builder; the chosen photos come back to
 * onActivityResult under RESULT_PHOTOS. saveBitmapToDir writes a bitmap as a PNG file off the main
 * thread; notifyMedia has the media scanner pick files up.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.callback.SaveBitmapCallBack;
import com.huantansheng.easyphotos.engine.ImageEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class EasyPhotos {
    /** Result extra: an ArrayList of the chosen Photo entries. */
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    private EasyPhotos() {
    }

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, null, useWidth, imageEngine);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder(null, fragment, useWidth, imageEngine);
    }

    public static void saveBitmapToDir(Activity activity, String dirPath, String namePrefix, Bitmap bitmap, boolean notifyMedia,
                                       SaveBitmapCallBack callBack) {
        new Thread(() -> {
            File dir = new File(dirPath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                activity.runOnUiThread(callBack::onCreateDirFailed);
                return;
            }
            File file = new File(dir, namePrefix + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                activity.runOnUiThread(() -> callBack.onIOFailed(e));
                return;
            }
            if (notifyMedia) notifyMedia(activity, file);
            activity.runOnUiThread(() -> callBack.onSuccess(file));
        }).start();
    }

    public static void notifyMedia(Context context, File... files) {
        for (File file : files) MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
