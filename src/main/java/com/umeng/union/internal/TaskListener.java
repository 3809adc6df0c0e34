package com.umeng.union.internal;

/**
 * Callbacks from a download task for progress changes and for failure.
 */
public interface TaskListener {
    /**
     * 下载进度更新
     *
     * @param d 下载任务
     */
    void onTaskUpdated(DownloadTask d);

    /**
     * 下载失败的回调
     */
    public void onTaskFailed(DownloadTask d);
}
