package com.umeng.union.internal;

import android.text.TextUtils;

import com.umeng.union.common.UMUnionLog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the size of a download and whether it serves byte ranges. A failure is
 * passed to store.onTaskFailed.
 */
public class LengthProbeTask implements Runnable {

    public interface LengthCallback {
        void onLengthReceived(long length, boolean rangeSupported);
    }

    private final TaskListener store;
    private final DownloadTask info;
    private final LengthCallback callback;

    public LengthProbeTask(TaskListener store, DownloadTask info, LengthCallback callback) {
        this.store = store;
        this.info = info;
        this.callback = callback;
    }

    /**
     * "bytes 0-999/1000" gives 1000; anything else gives -1.
     */
    private static long totalOf(String contentRange) {
        if (TextUtils.isEmpty(contentRange) || contentRange.indexOf('/') < 0) {
            return -1;
        }
        try {
            return Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            final TimeoutConfig config = new TimeoutConfig();
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            connection.setConnectTimeout(config.getLoadTimeout());
            connection.setReadTimeout(config.getShowTimeout());
            connection.setRequestProperty("Range", "bytes=0-");
            final int code = connection.getResponseCode();
            final boolean rangeSupported = code == HttpURLConnection.HTTP_PARTIAL;
            final long length;
            if (rangeSupported) {
                length = totalOf(connection.getHeaderField("Content-Range"));
            } else if (code == HttpURLConnection.HTTP_OK) {
                final String contentLength = connection.getHeaderField("Content-Length");
                length = TextUtils.isEmpty(contentLength) ? -1 : Long.parseLong(contentLength.trim());
            } else {
                throw new IllegalStateException("UnSupported response code:" + code);
            }
            if (length <= 0) {
                throw new IllegalStateException("unknown length");
            }
            callback.onLengthReceived(length, rangeSupported);
        } catch (Throwable e) {
            store.onTaskFailed(info);
            UMUnionLog.error("UMDownload", "length probe error: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
