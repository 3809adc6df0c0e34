package com.umeng.union.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.umeng.union.api.UMUnionApi;
import com.umeng.union.common.UMUnionLog;
import com.umeng.union.component.UMDownloadInfoActivity;
import com.umeng.union.component.UMUnionProvider;
import com.umeng.union.component.UMWebViewActivity;

/**
 * Carries out a click on an ad: its deep link, else its download, else its landing page (in the
 * app when the ad allows it), then reports the click.
 */
public class AdClickHandler {

    private static final String TAG = "Click";

    static volatile String sdkType = "";
    static volatile String sdkVersion = "";

    private static volatile Boolean usePrefs;

    private AdClickHandler() {
    }

    /**
     * Sent with every request to the ad server.
     */
    public static void setSdkInfo(String type, String version) {
        sdkType = type;
        sdkVersion = version;
    }

    /**
     * The settings go through UMUnionProvider only when the app's manifest declares it; otherwise
     * they are read and written in this process's preferences.
     */
    public static boolean shouldUsePrefs(Context context) {
        Boolean result = usePrefs;
        if (result == null) {
            final String authority = UMUnionProvider.getContentUri(context).getAuthority();
            result = context.getPackageManager().resolveContentProvider(authority, 0) == null;
            usePrefs = result;
        }
        return result;
    }

    /**
     * The callback, if any, hears whether the server took the click report.
     */
    public static void handleClick(Context context, AdData2 ad, AdErrorHandler.AdEventCallback callback) {
        open(context, ad);
        AdErrorHandler.getInstance().reportEvent(ad, AdErrorHandler.EVENT_CLICK, callback);
    }

    private static void open(Context context, AdData2 ad) {
        final String deepLink = ad.getDeepLink();
        if (!TextUtils.isEmpty(deepLink) && start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)))) {
            return;
        }
        if (!TextUtils.isEmpty(ad.getDownloadUrl())) {
            final Intent intent = new Intent(context, UMDownloadInfoActivity.class);
            intent.putExtra(UMDownloadInfoActivity.EXTRA_MSG, ad.getJson().toString());
            start(context, intent);
            return;
        }
        final String landingPage = ad.getLandingPage();
        if (TextUtils.isEmpty(landingPage)) {
            UMUnionLog.info(TAG, "nothing to open. sid:", ad.getSid());
            return;
        }
        if (ad.isH5InApp()) {
            final Intent intent = new Intent(context, UMWebViewActivity.class);
            intent.putExtra(UMWebViewActivity.EXTRA_URL, landingPage);
            intent.putExtra(UMWebViewActivity.EXTRA_BODY, ad.getJson().toString());
            start(context, intent);
        } else {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(landingPage)));
        }
    }

    private static boolean start(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable t) {
            UMUnionLog.info(TAG, "start failed: ", t.getMessage());
            return false;
        }
    }

    /**
     * A click on a view of a shown ad: the display's event listener hears onClicked once the
     * server took the click, onError otherwise.
     */
    public static View.OnClickListener clickListener(final AdData2 ad, final BaseAdDisplay display) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                handleClick(v.getContext(), ad, new AdErrorHandler.AdEventCallback() {
                    @Override
                    public void onExposed() {
                        final UMUnionApi.AdEventListener listener = display.getAdEventListener();
                        if (listener != null) {
                            listener.onClicked(v);
                        }
                    }

                    @Override
                    public void onExposeFailed(String msg) {
                        final UMUnionApi.AdEventListener listener = display.getAdEventListener();
                        if (listener != null) {
                            listener.onError(2020, msg);//click validator check error
                        }
                    }
                });
            }
        };
    }
}
