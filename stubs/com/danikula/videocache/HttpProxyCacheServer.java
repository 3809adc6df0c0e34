/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache), which no registry
 * serves: own code written from the program's callers. A local file cache instead of a local proxy:
 * getProxyUrl hands back the cached file's path once a video is cached, and otherwise the source
 * URL while the video is downloaded into the cache in the background. The oldest files go when the
 * cache outgrows maxCacheSize.
 */
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {
    private final File dir;
    private final long maxCacheSize;
    private final Set<String> downloading = new HashSet<>();

    private HttpProxyCacheServer(File dir, long maxCacheSize) {
        this.dir = dir;
        this.maxCacheSize = maxCacheSize;
    }

    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) return file.getAbsolutePath();
        synchronized (downloading) {
            if (downloading.add(url)) new Thread(() -> download(url, file)).start();
        }
        return url;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void download(String url, File file) {
        File part = new File(dir, file.getName() + ".download");
        try {
            dir.mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            if (part.renameTo(file)) trim();
        } catch (Exception e) {
            part.delete();
        } finally {
            synchronized (downloading) {
                downloading.remove(url);
            }
        }
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long total = 0;
        for (File f : files) {
            if (f.getName().endsWith(".download")) continue;
            total += f.length();
            if (total > maxCacheSize) f.delete();
        }
    }

    public static class Builder {
        private final File dir;
        private long maxCacheSize = 512 * 1024 * 1024L;

        public Builder(Context context) {
            File base = context.getExternalCacheDir();
            dir = new File(base != null ? base : context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(dir, maxCacheSize);
        }
    }
}
