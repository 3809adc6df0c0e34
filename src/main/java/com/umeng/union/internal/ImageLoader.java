package com.umeng.union.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.union.common.UMUnionLog;

/**
 * Loads an ad image through the media cache.
 */
public class ImageLoader {

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);
    }

    private ImageLoader() {
    }

    /**
     * Blocks while the image downloads; null when it cannot be had or decoded.
     */
    public static Bitmap load(Context context, String url) {
        try {
            return BitmapFactory.decodeFile(VideoCache.fetch(true, url).getPath());
        } catch (Throwable t) {
            UMUnionLog.info("Image", "load failed: ", url, " ", t.getMessage());
            return null;
        }
    }

    /**
     * Loads on the SDK's executor; the callback hears only of a decoded image.
     */
    public static void load(final Context context, final String url, final LoadCallback callback) {
        ExecutorUtils.execute2(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(context, url);
                if (bitmap != null) {
                    callback.onLoaded(bitmap);
                }
            }
        });
    }
}
