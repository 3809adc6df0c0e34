/*
 * Shows download progress as a system notification. Download code calls onTaskUpdated from any
 * thread. It posts the task to a main-looper Handler, which redraws the task's notification by
 * status (2, 4, 5 or 6) and ignores other statuses. The notification id is the URL's hash code, so
 * each update replaces the same notification for that URL. onTaskFailed draws nothing; it marks
 * the task with status 6 and gives it to the AdStore callback.
 */
package com.umeng.union.internal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.umeng.union.R;
import com.umeng.union.UMUnionGlobal;
import com.umeng.union.component.UMDownloadNtfClickActivity;

public class NotificationTaskListener implements TaskListener {

    private NotificationManager notificationManager;
    private final Handler handler;


    private final AdStore callback;

    public NotificationTaskListener(final Context context, final AdStore callback) {
        this.callback = callback;
        // From Android O a notification needs a channel, so the download channel is created at low
        // importance if it does not exist yet. Any failure is swallowed and can leave
        // notificationManager null; the later notify calls then throw inside their own try blocks
        // and nothing is shown.
        try {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                if (notificationManager.getNotificationChannel(UMUnionGlobal.getDownloadNotificationChannelId()) == null )
                    notificationManager.createNotificationChannel(new NotificationChannel(UMUnionGlobal.getDownloadNotificationChannelId(),UMUnionGlobal.getDownloadNotificationChannelName(),
                            NotificationManager.IMPORTANCE_LOW));
            }
        } catch (Throwable e) {

        }

        // Bound to the main looper, so all RemoteViews updates and the Toast run on the UI thread
        // whatever thread reported progress.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);

                // msg.obj is the DownloadTask set by onTaskUpdated, the only place messages for
                // this handler are created.
                final DownloadTask d = (DownloadTask) msg.obj;

                switch (d.getStatus()) {
                    // 下载中
                    case 2: {
                        try {
                            Notification notification = d.getNotification();
                            notification.contentView.setTextViewText(R.id.um_download_notification_pg_tv, (FileCacheUtils.formatFileSize(context, d.getDownloadedSize()) + "/" + FileCacheUtils.formatFileSize(context, d.getLength())));
                            int textColor_white = Color.parseColor("#7F252934");
                            notification.contentView.setTextColor(R.id.um_download_notification_pg_tv, textColor_white);

                            // Percent done is downloaded * 100 / length in long arithmetic, so 512
                            // of 2048 bytes gives 25. A length of 0 throws ArithmeticException,
                            // which is caught below, and that update is skipped.
                            notification.contentView.setProgressBar(R.id.um_download_notification_pgbar, 100, (int) (d.getDownloadedSize() * 100 / d.getLength()), false);
                            notification.contentView.setImageViewResource(R.id.um_download_notification_btn, R.drawable.umeng_union_dl_pause);
                            getNotificationManager(NotificationTaskListener.this).notify(d.getUrl().hashCode(), notification);
                        } catch (Throwable e) {
                        }
                        break;
                    }

                    // 暂停
                    case 4: {
                        try {
                            Notification notification = d.getNotification();
                            notification.contentView.setTextViewText(R.id.um_download_notification_pg_tv, (context.getResources().getString(R.string.umeng_dl_paused_tips) + FileCacheUtils.formatFileSize(context, d.getDownloadedSize()) + "/" + FileCacheUtils.formatFileSize(context, d.getLength())));
                            int textColor_white = Color.parseColor("#7F252934");
                            notification.contentView.setTextColor(R.id.um_download_notification_pg_tv, textColor_white);
                            // The progress bar is not touched here; only the text, its colour and
                            // the button icon change.
                            notification.contentView.setImageViewResource(R.id.um_download_notification_btn, R.drawable.umeng_union_dl_resume);
                            getNotificationManager(NotificationTaskListener.this).notify(d.getUrl().hashCode(), notification);
                        } catch (Throwable e) {

                        }
                        break;
                    }

                    // 完成
                    case 5: {
                        try {
                            Notification notification = d.getNotification();
                            notification.contentView.setTextViewText(R.id.um_download_notification_pg_tv, context.getResources().getString(R.string.umeng_dl_done_tips));
                            int textColor_white = Color.parseColor("#7F252934");
                            notification.contentView.setTextColor(R.id.um_download_notification_pg_tv, textColor_white);

                            // The bar is forced to full rather than computed from the sizes.
                            notification.contentView.setProgressBar(R.id.um_download_notification_pgbar, 100, 100, false);

                            notification.contentView.setImageViewResource(R.id.um_download_notification_btn, R.drawable.umeng_union_dl_done);
                            getNotificationManager(NotificationTaskListener.this).notify(d.getUrl().hashCode(), notification);
                        } catch (Throwable e) {

                        }
                        // Each step after the notification has its own try, so a failed
                        // notification still launches the activity and reports event 7002.
                        try {
                            Intent intent = new Intent(context, UMDownloadNtfClickActivity.class);
                            intent.putExtra("download_id", d.getUrl());
                            // The context may not be an Activity, and starting an activity from
                            // such a context needs FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Throwable t) {

                        }
                        try {
                            AdErrorHandler.getInstance().reportEvent(d.getAdData(), 7002);
                        } catch (Throwable e) {

                        }
                        break;
                    }

                    // 失败
                    case 6: {
                        try {
                            Notification notification = d.getNotification();
                            notification.contentView.setTextViewText(R.id.um_download_notification_pg_tv, context.getResources().getString(R.string.umeng_dl_error_tips));
                            int textColor_green = Color.parseColor("#FFF50000");
                            notification.contentView.setTextColor(R.id.um_download_notification_pg_tv, textColor_green);
                            notification.contentView.setImageViewResource(R.id.um_download_notification_btn, R.drawable.umeng_union_dl_refresh);
                            getNotificationManager(NotificationTaskListener.this).notify(d.getUrl().hashCode(), notification);
                        } catch (Throwable e) {

                        }
                        try {
                            // If reportEvent throws, the Toast in the same try is skipped.
                            AdErrorHandler.getInstance().reportEvent(d.getAdData(), 7010);
                            Toast.makeText(context, context.getString(R.string.umeng_dl_err_t), Toast.LENGTH_SHORT).show();
                        } catch (Throwable e) {

                        }
                        break;
                    }
                }
            }
        };

    }



    /**
     * Static accessor used by the Handler; it returns the field as is, which may be null.
     */
    public static NotificationManager getNotificationManager(NotificationTaskListener notificationTaskListener) {
        return notificationTaskListener.notificationManager;
    }

    @Override
    public void onTaskFailed(DownloadTask d) {
        // The status is set before the callback, so the AdStore receives the task already marked
        // as failed; this path posts no notification.
        d.setStatus(6);
        callback.add(d);
    }

    @Override
    public void onTaskUpdated(final DownloadTask d) {
        // The message's what is the URL hash. The handler ignores it and reads the task's status
        // when the message is handled, not when it is sent.
        final Message msg = handler.obtainMessage(d.getUrl().hashCode());
        msg.obj = d;
        msg.sendToTarget();
    }
}
