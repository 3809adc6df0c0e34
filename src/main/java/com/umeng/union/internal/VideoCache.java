package com.umeng.union.internal;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's media cache: each URL is kept in one file of FileCacheUtils.getCacheFile. Images go
 * through it as well as videos.
 */
public class VideoCache {

    public interface CacheCallback {
        void onSuccess(String filePath);

        void onError(Throwable t);
    }

    private VideoCache() {
    }

    /**
     * Answers on the calling thread with the cached file. When the URL is not cached yet, download
     * fetches it first (blocking); without download that is an error.
     */
    public static void load(boolean download, String url, CacheCallback callback) {
        final File file;
        try {
            file = fetch(download, url);
        } catch (Throwable t) {
            callback.onError(t);
            return;
        }
        callback.onSuccess(file.getAbsolutePath());
    }

    static File fetch(boolean download, String url) throws Exception {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("empty url");
        }
        final File file = FileCacheUtils.getCacheFile(url);
        if (file.length() > 0) {
            FileCacheUtils.touchIfStale(file);
            return file;
        }
        if (!download) {
            throw new FileNotFoundException("not cached: " + url);
        }
        // One download at a time, so two loads of one URL do not write the same part file.
        synchronized (VideoCache.class) {
            if (file.length() > 0) {
                return file;
            }
            final File part = new File(file.getPath() + ".part");
            final TimeoutConfig config = new TimeoutConfig();
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = null;
            OutputStream out = null;
            try {
                connection.setConnectTimeout(config.getLoadTimeout());
                connection.setReadTimeout(config.getShowTimeout());
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IllegalStateException("http status " + connection.getResponseCode());
                }
                in = connection.getInputStream();
                out = new FileOutputStream(part);
                final byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                StreamUtils.close(in);
                StreamUtils.close(out);
                connection.disconnect();
            }
            if (!part.renameTo(file)) {
                part.delete();
                throw new IllegalStateException("cache write failed: " + url);
            }
            return file;
        }
    }
}
