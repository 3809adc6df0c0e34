/*
 * Stand-in for Tiny's FileCompressEngine (not served by any registry): own code written from the
 * callers. Decodes the source with the options' config, writes it as a JPEG of the options'
 * quality under the app's files dir ("tiny") and hands file and bitmap to the callback.
 */
package com.zxy.tiny.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileCompressEngine {
    private final Uri source;
    private Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

    public FileCompressEngine(Uri source) {
        this.source = source;
    }

    public FileCompressEngine withOptions(Tiny.FileCompressOptions options) {
        this.options = options;
        return this;
    }

    public void compress(FileWithBitmapCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                BitmapFactory.Options decode = new BitmapFactory.Options();
                decode.inPreferredConfig = options.config;
                Bitmap bitmap;
                String scheme = source.getScheme();
                try (InputStream in = "http".equals(scheme) || "https".equals(scheme)
                        ? new URL(source.toString()).openStream() : context.getContentResolver().openInputStream(source)) {
                    bitmap = BitmapFactory.decodeStream(in, null, decode);
                }
                if (bitmap == null) throw new IOException("not an image: " + source);
                File dir = context.getExternalFilesDir("tiny");
                if (dir == null) dir = new File(context.getFilesDir(), "tiny");
                dir.mkdirs();
                File out = new File(dir, "tiny-" + System.nanoTime() + ".jpg");
                try (OutputStream stream = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, stream);
                }
                main.post(() -> callback.callback(true, bitmap, out.getAbsolutePath(), null));
            } catch (Exception e) {
                main.post(() -> callback.callback(false, null, null, e));
            }
        }).start();
    }
}
