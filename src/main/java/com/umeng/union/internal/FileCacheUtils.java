/*
 * Helpers for a URL-keyed file cache in an "UMCache" folder under the app's external files
 * directory. Each entry is named by the lowercase MD5 of its URL. touchIfStale and rewriteLastByte
 * refresh an entry's modification time, and listFilesByTime orders entries by that time, oldest
 * first, so callers can tell recently used files from old ones.
 */
package com.umeng.union.internal;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.union.common.UMUnionLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileCacheUtils {

    public static String md5(final String s) {
        return UMUtils.MD5(s).toLowerCase();
    }

    public static File getCacheFile(final String url) {

        // The same URL always maps to the same file name, so a later request finds an earlier
        // download.
        final String key = md5(url);

        final File parent = AppContext.getContext().getExternalFilesDir(null);
        final File dir = new File(parent, "UMCache");
        ensureDirectory(dir);

        return new File(dir, key);
    }

    public static void rewriteLastByte(final File file) {
        // tag last written time
        final long length = file.length();
        // An empty file has no last byte to rewrite, so it is deleted instead.
        if (length == 0) {
            file.delete();
            return;
        }

        RandomAccessFile raf = null;
        try {
            // Writing the same byte back leaves the content unchanged but updates the modification
            // time; "rwd" makes the content write reach the device synchronously.
            raf = new RandomAccessFile(file, "rwd");
            raf.seek(length - 1);
            final byte lb = raf.readByte();
            raf.seek(length - 1);
            raf.write(lb);
        } catch (Throwable e) {
            UMUnionLog.error("FileUtils", e.getMessage());
        } finally {
            StreamUtils.close(raf);
        }
    }

    public static void touchIfStale(final File file) {
        if (!file.exists()) {
            return;
        }

        final long now = System.currentTimeMillis();
        // Files touched within the last 60 seconds are left alone, so repeated hits within a
        // minute cost no write.
        if (now - file.lastModified() < 60 * 1000) {
            return;
        }

        // If the file system refuses setLastModified, a byte rewrite is used to update the time
        // instead.
        if (!file.setLastModified(now)) {
            rewriteLastByte(file);
        }
    }

    public static List<File> listFilesByTime(final File file) {

        final List<File> files = new ArrayList<>();

        final File[] children = file != null ? file.listFiles() : null;

        if (children != null) {

            Collections.addAll(files, children);

            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {

                    final long lm = lhs.lastModified();
                    final long rm = rhs.lastModified();

                    // An explicit comparison gives ascending order by time without subtracting
                    // longs. A null argument, or a path that listFiles cannot list, yields an
                    // empty list.
                    return lm < rm ? -1 : lm == rm ? 0 : 1;
                }
            });
        }

        return files;
    }

    public static String formatFileSize(Context context, long size) {
        String sizeStr = null;
        try {
            sizeStr = Formatter.formatShortFileSize(context, size);
        } catch (Throwable e) {
            UMUnionLog.error("FileUtils", e.getMessage());
        }
        // A formatter exception or an empty result falls back to "0B".
        return TextUtils.isEmpty(sizeStr) ? "0B" : sizeStr;
    }

    private static void ensureDirectory(final File file) {
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
    }
}
