package com.umeng.union.internal;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.umeng.union.R;
import com.umeng.union.UMUnionGlobal;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.common.UMUnionException;
import com.umeng.union.component.UMUnionActivity;
import com.umeng.union.component.UMUnionReceiver;

/**
 * An ad in the notification bar. A tap goes through UMUnionActivity, a dismissal through
 * UMUnionReceiver; both get the ad with the time it was shown.
 */
public class NotificationAdLoader extends AdLoader2<UMUnionApi.AdDisplay> {

    public NotificationAdLoader(AdRequest request) {
        super(request);
    }

    @Override
    public UMUnionApi.AdDisplay createDisplay(final AdData2 ad) {
        final Context context = AppContext.getContext();
        final Bitmap icon = ImageLoader.load(context, ad.getIcon());
        final Bitmap image = TextUtils.isEmpty(ad.getImage()) ? null : ImageLoader.load(context, ad.getImage());
        if (icon == null && image == null) {
            AdErrorHandler.getInstance().reportEvent(ad, 2001);
            throw new UMUnionException("image download failed.");
        }
        return new LoadedDisplay(ad) {
            @Override
            public void show(Activity activity) {
                try {
                    postNotification(context, ad, icon, image);
                } catch (Throwable t) {
                    final UMUnionApi.AdEventListener listener = getAdEventListener();
                    if (listener != null) {
                        listener.onError(2010, "show: " + t.getMessage());//show error
                    }
                    return;
                }
                AdErrorHandler.getInstance().reportExposure(ad, new AdErrorHandler.AdEventCallback() {
                    @Override
                    public void onExposed() {
                        final UMUnionApi.AdEventListener listener = getAdEventListener();
                        if (listener != null) {
                            listener.onExposed();
                        }
                    }

                    @Override
                    public void onExposeFailed(String msg) {
                        final UMUnionApi.AdEventListener listener = getAdEventListener();
                        if (listener != null) {
                            listener.onError(2010, msg);//show error
                        }
                    }
                });
            }
        };
    }

    private static void postNotification(Context context, AdData2 ad, Bitmap icon, Bitmap image) throws Exception {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final String channelId = UMUnionGlobal.getAdNotificationChannelId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, UMUnionGlobal.getAdNotificationChannelName(),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        ad.getJson().put("exposed_start", SystemClock.elapsedRealtime());
        final String body = ad.getJson().toString();

        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.umeng_ntf_layout);
        views.setTextViewText(R.id.u_push_notification_title, ad.getTitle());
        views.setTextViewText(R.id.u_push_notification_content, ad.getContent());
        if (icon != null) {
            views.setImageViewBitmap(R.id.u_push_notification_icon, icon);
        } else {
            views.setViewVisibility(R.id.u_push_notification_icon, View.GONE);
        }
        if (image != null) {
            views.setImageViewBitmap(R.id.u_push_notification_banner_image, image);
        } else {
            views.setViewVisibility(R.id.u_push_notification_banner_image, View.GONE);
        }

        final int id = ad.getSid().hashCode();
        final int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        final Intent click = new Intent(context, UMUnionActivity.class);
        click.putExtra(UMUnionActivity.EXTRA_BODY, body);
        click.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Intent dismiss = new Intent(context, UMUnionReceiver.class);
        dismiss.putExtra(UMUnionReceiver.EXTRA_ACTION, UMUnionReceiver.ACTION_NOTIFY);
        dismiss.putExtra(UMUnionReceiver.EXTRA_MSG, body);

        // The small icon is a drawable named by UMUnionGlobal, else the app's icon.
        int smallIcon = 0;
        final String iconName = UMUnionGlobal.getAdNotificationSmallIcon();
        if (!TextUtils.isEmpty(iconName)) {
            smallIcon = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        }
        if (smallIcon == 0) {
            smallIcon = context.getApplicationInfo().icon;
        }

        final Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        builder.setSmallIcon(smallIcon)
                .setContent(views)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, click, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, id, dismiss, flags));
        manager.notify(id, builder.build());
    }
}
