package com.umeng.union.internal;

import android.content.Context;

import com.umeng.union.UMUnionConstants;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.common.UMUnionLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports what happens to an ad (exposure, click, video progress and the numbered events of the
 * other classes) to the ad server's event endpoint, and logs load failures. Reports run on the
 * SDK's executor; one that cannot reach the server is logged and dropped.
 */
public class AdErrorHandler {

    private static final String TAG = "Report";

    /**
     * Event codes of this class's own reports; the numbered events of the callers keep theirs.
     */
    public static final int EVENT_EXPOSE = 1001;
    public static final int EVENT_CLICK = 1002;
    public static final int EVENT_VIDEO = 1003;

    /**
     * Told whether the server accepted a report.
     */
    public abstract static class AdEventCallback {

        public abstract void onExposed();

        public abstract void onExposeFailed(String msg);
    }

    private static final AdErrorHandler instance = new AdErrorHandler();

    private AdErrorHandler() {
    }

    public static AdErrorHandler getInstance() {
        return instance;
    }

    /**
     * A failed load is logged here; the loader's listener has already been told.
     */
    public void handleFailure(UMUnionApi.AdType type, String msg) {
        UMUnionLog.info(TAG, "type:", type, " load failed:", msg);
    }

    public void reportEvent(AdData2 ad, int code) {
        reportEvent(ad, code, null);
    }

    public void reportExposure(AdData2 ad, AdEventCallback callback) {
        reportEvent(ad, EVENT_EXPOSE, callback);
    }

    /**
     * Playback state of a video ad: finalReport marks the report sent when the ad goes away.
     */
    public void reportVideo(boolean finalReport, AdData2 ad, boolean completed, int position, int duration, long playedDuration) {
        try {
            final JSONObject extra = new JSONObject();
            extra.put("final", finalReport);
            extra.put("completed", completed);
            extra.put("position", position);
            extra.put("duration", duration);
            extra.put("played", playedDuration);
            send(ad, EVENT_VIDEO, extra, null);
        } catch (Throwable t) {
            UMUnionLog.warn(TAG, t.getMessage());
        }
    }

    /**
     * The callback, if any, is called on the main thread: onExposed when the server took the
     * report, onExposeFailed otherwise.
     */
    public void reportEvent(AdData2 ad, int code, AdEventCallback callback) {
        send(ad, code, null, callback);
    }

    private void send(final AdData2 ad, final int code, final JSONObject extra, final AdEventCallback callback) {
        ExecutorUtils.execute2(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    final JSONObject body = baseBody(AppContext.getContext());
                    body.put("evt", code);
                    body.put("ts", System.currentTimeMillis());
                    body.put("ad", ad == null ? new JSONObject() : ad.getJson());
                    body.put("extra", extra);
                    post(UMUnionConstants.eventUrl, body);
                } catch (Throwable t) {
                    error = "report " + code + " failed: " + t.getMessage();
                    UMUnionLog.info(TAG, error);
                }
                if (callback == null) {
                    return;
                }
                final String failure = error;
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onExposed();
                        } else {
                            callback.onExposeFailed(failure);
                        }
                    }
                });
            }
        });
    }

    /**
     * What every request to the ad server carries: the SDK and the device.
     */
    public static JSONObject baseBody(Context context) throws Exception {
        final JSONObject body = new JSONObject();
        body.put("sdk_type", AdClickHandler.sdkType);
        body.put("sdk_version", AdClickHandler.sdkVersion);
        body.put("pkg", context.getPackageName());
        body.put("os", "android");
        body.put("os_version", android.os.Build.VERSION.RELEASE);
        body.put("model", DeviceInfo.getModel());
        body.put("brand", DeviceInfo.getBrand());
        body.put("umid", DeviceInfo.getUmId(context));
        body.put("ntf_state", DeviceInfo.getNotificationState(context));
        return body;
    }

    /**
     * Posts the body as JSON and returns the JSON answer. Anything but HTTP 200 throws.
     */
    public static JSONObject post(String url, JSONObject body) throws Exception {
        final TimeoutConfig config = new TimeoutConfig();
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(config.getLoadTimeout());
            connection.setReadTimeout(config.getShowTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            final OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                StreamUtils.close(out);
            }
            final int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("http status " + code);
            }
            final InputStream in = connection.getInputStream();
            try {
                final ByteArrayOutputStream text = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    text.write(buffer, 0, n);
                }
                final String answer = text.toString("UTF-8");
                return answer.trim().isEmpty() ? new JSONObject() : new JSONObject(answer);
            } finally {
                StreamUtils.close(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
