/*
 * Stand-in for Tiny (com.zxy.tiny), which no registry serves: own code written from the program's
 * callers. Compresses an image (content, file or http(s) Uri) to a JPEG file off the main thread.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.net.Uri;

import com.zxy.tiny.core.CompressEngine;

public final class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public CompressEngine source(Uri uri) {
        return new CompressEngine(uri);
    }

    public static class BitmapCompressOptions {
        /** Decoding config of the source bitmap. */
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    public static class FileCompressOptions extends BitmapCompressOptions {
        /** JPEG quality, 0-100. */
        public int quality = 76;
    }
}
