package com.umeng.union.internal;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.umeng.union.R;
import com.umeng.union.UMUnionGlobal;
import com.umeng.union.component.UMDownloadNtfClickActivity;
import com.umeng.union.component.UMUnionReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One download of the store, keyed by its URL. Status: 0 new, 2 downloading, 4 paused, 5 done,
 * 6 failed. The blocks keep their progress, so a paused or failed task goes on where it stopped.
 */
public class DownloadTask {

    private final String url;
    private final String path;
    private volatile int status;
    private volatile long length;
    private volatile long downloadedSize;
    private volatile boolean rangeSupported;
    private volatile List<DownloadInfo> blocks = new ArrayList<>();
    private volatile AdData2 adData;
    private Notification notification;

    private DownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public static class DownloadTaskBuilder {
        private String url;
        private String path;

        public DownloadTaskBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadTaskBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public DownloadTask build() {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
                throw new IllegalArgumentException("url and path are needed");
            }
            return new DownloadTask(url, path);
        }
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isPaused() {
        return status == 4;
    }

    /**
     * Total bytes; 0 until the server told it.
     */
    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public boolean isRangeSupported() {
        return rangeSupported;
    }

    public void setRangeSupported(boolean rangeSupported) {
        this.rangeSupported = rangeSupported;
    }

    public List<DownloadInfo> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<DownloadInfo> blocks) {
        this.blocks = blocks;
    }

    /**
     * The ad whose app is downloaded; the reports of the download carry it.
     */
    public AdData2 getAdData() {
        return adData;
    }

    public void setAdData(AdData2 adData) {
        this.adData = adData;
    }

    /**
     * The task's progress notification, built once: its button pauses or resumes the download
     * (UMUnionReceiver), a tap on it opens UMDownloadNtfClickActivity.
     */
    public synchronized Notification getNotification() {
        if (notification != null) {
            return notification;
        }
        final Context context = AppContext.getContext();
        final AdData2 ad = adData;
        final String title = ad != null && !TextUtils.isEmpty(ad.getAppName()) ? ad.getAppName() : new File(path).getName();
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.umeng_dl_ntf_layout);
        views.setTextViewText(R.id.um_download_notification_title, title);

        final int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        final Intent toggle = new Intent(context, UMUnionReceiver.class);
        toggle.putExtra(UMUnionReceiver.EXTRA_ACTION, UMUnionReceiver.ACTION_DOWNLOAD);
        toggle.putExtra(UMUnionReceiver.EXTRA_MSG, url);
        views.setOnClickPendingIntent(R.id.um_download_notification_btn, PendingIntent.getBroadcast(context, url.hashCode(), toggle, flags));

        final Intent open = new Intent(context, UMDownloadNtfClickActivity.class);
        open.putExtra(UMDownloadNtfClickActivity.EXTRA_DOWNLOAD_ID, url);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, UMUnionGlobal.getDownloadNotificationChannelId())
                : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContent(views)
                .setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getActivity(context, url.hashCode(), open, flags));
        notification = builder.build();
        return notification;
    }
}
