/*
 * Downloads one byte block of a task's file over HTTP GET on a background-priority thread,
 * resuming from the block's saved progress. It writes at the block's absolute file offset and
 * updates the block's progress after every read. Each read and the end of reading are reported
 * through the chunk callback. Any error, including a task already paused when the runnable starts,
 * goes to the task listener as a failure.
 */
package com.umeng.union.internal;

import android.os.Process;

import com.umeng.union.common.UMUnionLog;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRunnable implements Runnable {

    public interface ChunkCallback {
        void onProgress();

        void onFinish();
    }

    public static final String TAG = "UMDownloadThread";

    private final DownloadInfo block;
    private final TaskListener store;
    private final TimeoutConfig config;
    private final DownloadTask info;

    /**
     * Progress saved in the block when this runnable was built; new reads add to it, so the
     * block's progress stays cumulative across resumes.
     */
    private final long alreadyDownloaded;
    private final ChunkCallback callback;

    public DownloadRunnable(DownloadInfo block, TaskListener store, TimeoutConfig config, DownloadTask info, ChunkCallback callback) {
        this.block = block;
        this.store = store;
        this.config = config;
        this.info = info;
        this.alreadyDownloaded = block.getProgress();
        this.callback = callback;
    }


    private void checkNotPaused() {
        if (info.isPaused()) {
            throw new IllegalStateException("download start but state pause");
        }
    }

    private void downloadBlock() throws Exception {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(block.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(config.getLoadTimeout());
            connection.setReadTimeout(config.getShowTimeout());
            connection.setRequestMethod("GET");
            // Example: a block that begins at 2000 with 500 bytes already saved resumes at 2500,
            // and asks for bytes=2500-end when the task supports ranges.
            long offset = block.getBegin() + alreadyDownloaded;
            if (info.isRangeSupported()) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-" + block.getEnd());
            }
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_PARTIAL || responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                // Mode rwd makes each write of file content reach storage before write returns.
                RandomAccessFile output = new RandomAccessFile(info.getPath(), "rwd");
                try {
                    output.seek(offset);
                    byte[] buffer = new byte[4096];
                    int readCnt;
                    int totalRead = 0;
                    // A pause stops the loop between reads, but onFinish is still called. The task
                    // then decides from the summed progress whether the file is complete.
                    while (!info.isPaused() && (readCnt = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, readCnt);
                        totalRead += readCnt;
                        block.setProgress(alreadyDownloaded + totalRead);
                        callback.onProgress();
                    }
                    callback.onFinish();
                } finally {
                    output.close();
                }
            } else {
                throw new Exception("UnSupported response code:" + responseCode);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            checkNotPaused();
            downloadBlock();
        } catch (Throwable e) {
            store.onTaskFailed(info);
            UMUnionLog.error("UMDownload", "executeDownload error: " + e.getMessage());
        }
    }
}
