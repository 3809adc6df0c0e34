/*
 * Drives one file download. With no known length it probes the length first, then either accepts
 * an existing file of that length or downloads the whole range as a single block. Block runnables
 * report back through onProgress, which pushes the summed size to the task listener at most about
 * once a second. They also report through onFinish, which marks the task finished once the summed
 * block progress equals the length.
 */
package com.umeng.union.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadTask2 implements Startable, LengthProbeTask.LengthCallback, DownloadRunnable.ChunkCallback {

    private long lastProgressTime = System.currentTimeMillis();

    // 状态变更监听
    public interface FinishListener {
        void onTaskFinished(DownloadTask task);
    }

    private final FinishListener listener;
    private final TaskListener store;
    private final DownloadTask info;
    private final TimeoutConfig config;

    /**
     * Set while one thread does the throttled update, so concurrent progress calls that see it set
     * return without taking the lock.
     */
    private final AtomicBoolean updating = new AtomicBoolean(false);

    public DownloadTask2(TaskListener store, DownloadTask info, TimeoutConfig config, FinishListener listener) {
        this.store = store;
        this.info = info;
        this.config = config;
        this.listener = listener;
    }

    private void updateDownloadedSize() {
        long downloaded = 0;
        for (DownloadInfo block : info.getBlocks()) {
            downloaded += block.getProgress();
        }
        info.setDownloadedSize(downloaded);
    }

    private void probeLength() {
        ExecutorUtils.execute2(new LengthProbeTask(store, info, this));
    }

    @Override
    public void onLengthReceived(long length, boolean rangeSupported) {
        try {
            info.setRangeSupported(rangeSupported);
            info.setLength(length);
            // 如果文件存在并且长度也符合,直接跳过
            File file = new File(info.getPath());
            // An existing file of exactly the probed length counts as done. Its modification time
            // is refreshed and the finish listener is called without any download.
            if (file.exists() && file.length() == length) {
                file.setLastModified(System.currentTimeMillis());
                info.setStatus(5);
                store.onTaskUpdated(info);
                if (listener != null) {
                    listener.onTaskFinished(info);
                }
            } else {
                // 准备块信息
                List<DownloadInfo> blocks = new ArrayList<>();
                // The end is inclusive: a length of 1000 gives one block from byte 0 to byte 999.
                DownloadInfo block = new DownloadInfo(0, info.getUrl(), info.getPath(), 0, info.getLength() - 1);
                blocks.add(block);
                info.setBlocks(blocks);
                info.setStatus(2);
                store.onTaskUpdated(info);
                ExecutorUtils.execute2(new DownloadRunnable(block, store, config, info, DownloadTask2.this));
            }

        } catch (Throwable th) {
        }
    }

    @Override
    public void onFinish() {
        // Progress of all blocks is summed first. A block that stopped on a pause leaves the sum
        // short of the length, so the task is not marked finished.
        updateDownloadedSize();
        // 完成
        if (info.getDownloadedSize() == info.getLength()) {
            info.setStatus(5);
            store.onTaskUpdated(info);
            if (listener != null) {
                listener.onTaskFinished(info);
            }
        }
    }

    @Override
    public void start() {
        // A length of zero or less means it was never learned, so probing comes first. Otherwise
        // each saved block resumes from its own progress.
        if (info.getLength() <= 0) {
            probeLength();
        } else {
            // 开始所有的块
            try {
                for (DownloadInfo block : info.getBlocks()) {
                    ExecutorUtils.execute2(new DownloadRunnable(block, store, config, info, DownloadTask2.this));
                }
                info.setStatus(2);
                store.onTaskUpdated(info);
            } catch (Throwable th) {
            }
        }
    }

    @Override
    public void onProgress() {
        if (!updating.get()) {
            synchronized (this) {
                if (!updating.get()) {
                    updating.set(true);
                    long current = System.currentTimeMillis();
                    // Updates only when more than 1000 ms have passed since the last update. For
                    // example, calls at 600 and 1100 ms after it give one update, at 1100.
                    if (current - lastProgressTime > 1000) {
                        updateDownloadedSize();
                        store.onTaskUpdated(info);
                        lastProgressTime = current;
                    }
                    updating.set(false);
                }
            }
        }
    }
}
