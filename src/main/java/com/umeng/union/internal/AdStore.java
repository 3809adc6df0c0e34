package com.umeng.union.internal;

import android.content.Context;
import android.widget.Toast;

import com.umeng.union.R;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app downloads of the ads, by URL, shown in notifications. At most MAX_RUNNING download at a
 * time.
 */
public class AdStore {

    private static final int MAX_RUNNING = 3;

    private final Context context;
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final TaskListener listener;
    private volatile TimeoutConfig config = new TimeoutConfig();

    AdStore(Context context) {
        this.context = context;
        this.listener = new NotificationTaskListener(context, this);
    }

    void setConfig(TimeoutConfig config) {
        this.config = config;
    }

    /**
     * The task of this URL, or null.
     */
    public DownloadTask getAd(String url) {
        return url == null ? null : tasks.get(url);
    }

    /**
     * Keeps the task and shows its state.
     */
    public void add(DownloadTask task) {
        tasks.put(task.getUrl(), task);
        listener.onTaskUpdated(task);
    }

    /**
     * Starts a new task, or resumes a paused or failed one from where it stopped. A running task
     * is left alone; a done one whose file is still there shows its notification again, which
     * offers the install.
     */
    public void startDownload(DownloadTask task) {
        final int status = task.getStatus();
        if (status == 2) {
            return;
        }
        if (status == 5 && new File(task.getPath()).exists()) {
            add(task);
            return;
        }
        int running = 0;
        for (DownloadTask other : tasks.values()) {
            if (other.getStatus() == 2) {
                running++;
            }
        }
        if (running >= MAX_RUNNING) {
            toast(R.string.umeng_dl_task_full);
            return;
        }
        // Without range support the server sends the whole file again; a deleted file starts over.
        if (!task.isRangeSupported() || !new File(task.getPath()).exists()) {
            for (DownloadInfo block : task.getBlocks()) {
                block.setProgress(0);
            }
        }
        task.setStatus(2);
        add(task);
        new DownloadTask2(listener, task, config, null).start();
    }

    /**
     * Pauses a running task; its blocks stop after their current read.
     */
    public void onClose(DownloadTask task) {
        if (task.getStatus() != 2) {
            return;
        }
        task.setStatus(4);
        listener.onTaskUpdated(task);
        toast(R.string.umeng_dl_pause_t);
    }

    /**
     * Stops the task and deletes its file.
     */
    public void remove(DownloadTask task) {
        task.setStatus(4);
        tasks.remove(task.getUrl());
        new File(task.getPath()).delete();
    }

    private void toast(final int message) {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
