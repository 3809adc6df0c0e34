/*
 * Shows a bottom-anchored screen describing an app offered for download, and starts the download
 * when the user confirms. onCreate parses the AdData2 JSON passed in the "msg" extra and keeps its
 * download, permission and privacy URLs. bindViews then picks a full layout when every info field
 * is present, or a simple layout otherwise. Tapping the permission or privacy link swaps the info
 * panel for a WebView that initWebView sets up lazily. The app icon arrives asynchronously through
 * AppIconCallback into appIcon, and onDestroy recycles it and tears down the WebView.
 */
package com.umeng.union.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.union.R;
import com.umeng.union.internal.ActivityFilter;
import com.umeng.union.internal.AdData2;
import com.umeng.union.internal.AdErrorHandler;
import com.umeng.union.internal.AdStore;
import com.umeng.union.internal.AdSuppressedActivity;
import com.umeng.union.internal.DownloadManagerFactory;
import com.umeng.union.internal.DownloadTask;
import com.umeng.union.internal.FileCacheUtils;
import com.umeng.union.internal.ImageLoader;
import com.umeng.union.internal.TimeoutConfig;

import java.io.File;

import org.json.JSONObject;

public class UMDownloadInfoActivity extends Activity implements View.OnClickListener, AdSuppressedActivity {

    public static final String EXTRA_MSG = "msg";
    private AdData2 appInfo;
    private Bitmap appIcon;
    private WebView webView;
    private String downloadUrl;
    private String permsUrl;
    private String privacyUrl;
    /**
     * Taken from isDownloadNetAllowed() and passed to TimeoutConfig.setEnabled when a download
     * starts.
     */
    private boolean wifiOnly;

    /**
     * True only when all seven fields are non-empty. It decides both which layout is used and
     * whether the window gets a computed height or wraps its content.
     */
    private boolean isInfoComplete(AdData2 appInfo) {
        return !TextUtils.isEmpty(appInfo.getAppName())
                && !TextUtils.isEmpty(appInfo.getVersionName())
                && !TextUtils.isEmpty(appInfo.getDeveloper())
                && !TextUtils.isEmpty(appInfo.getPrivacy())
                && !TextUtils.isEmpty(appInfo.getPermission())
                && !TextUtils.isEmpty(appInfo.getUpdateTime())
                && !TextUtils.isEmpty(appInfo.getAppIcon());
    }

    @Override
    public void onClick(View v) {
        try {
            // Every branch runs inside one catch-all, so any failure while handling a tap is
            // swallowed.
            if (v.getId() == R.id.um_dl_btn_action) {
                // 下载应用
                Toast.makeText(UMDownloadInfoActivity.this, getString(R.string.umeng_dl_start_t), Toast.LENGTH_SHORT).show();
                // 下载
                TimeoutConfig config = new TimeoutConfig();
                config.setEnabled(wifiOnly);
                // Looks up a task already held for this URL; a new one is built only when getAd
                // returns null.
                AdStore ST = DownloadManagerFactory.create(getApplicationContext(), config);
                DownloadTask download = ST.getAd(downloadUrl);
                if (download == null) {
                    File downloadDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apk");
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }
                    // The file name is FileCacheUtils.md5 of the URL plus ".apk", placed in the
                    // "apk" folder under the app's external Downloads directory.
                    String apkName = FileCacheUtils.md5(downloadUrl) + ".apk";
                    String path = downloadDir.getAbsolutePath().concat("/").concat(apkName);
                    download = new DownloadTask.DownloadTaskBuilder().setUrl(downloadUrl).setPath(path).build();
                }
                // The ad data is set on reused tasks as well as new ones before the download
                // starts.
                download.setAdData(appInfo);
                ST.startDownload(download);
                // 上报
                try {
                    // Event 7001 is reported in its own try, so a reporting failure doesn't stop
                    // the finish() below.
                    AdErrorHandler.getInstance().reportEvent(appInfo, 7001);
                } catch (Throwable ignore) {
                }
                // 关闭
                finish();

            } else if (v.getId() == R.id.um_dl_tv_app_perms || v.getId() == R.id.um_dl_tv_app_privacy) {
                // 切到Web页面
                findViewById(R.id.um_dl_app).setVisibility(View.GONE);
                findViewById(R.id.um_dl_web_layout).setVisibility(View.VISIBLE);
                // initWebView sets the WebView up only the first time; later taps reuse it and
                // just load the other URL.
                initWebView();
                if (v.getId() == R.id.um_dl_tv_app_perms) {
                    webView.loadUrl(permsUrl);
                } else if (v.getId() == R.id.um_dl_tv_app_privacy) {
                    webView.loadUrl(privacyUrl);
                }
            } else if (v.getId() == R.id.um_dl_web_ib_back) {
                // 切到应用信息页面
                findViewById(R.id.um_dl_app).setVisibility(View.VISIBLE);
                findViewById(R.id.um_dl_web_layout).setVisibility(View.GONE);
                // Loads an empty page so the old document isn't left in the hidden WebView.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            } else if (v.getId() == R.id.um_dl_btn_close) {
                // 关闭
                finish();
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Recomputes the window size with the same rules as bindViews; the layout itself is not
     * rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 计算大小
        int width = ActivityFilter.getScreenWidth();
        int height = ActivityFilter.getScreenHeight();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        boolean complete = isInfoComplete(appInfo);
        if (complete) {
            if (width > height) {
                params.height = Math.max(width / 2, height);
            } else {
                params.height = Math.min(height / 2, width - ActivityFilter.dpToPx(40.0F));
            }
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The width is the shorter screen side in both orientations.
        params.width = Math.min(height, width);
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 解析备注
        super.onCreate(savedInstanceState);
        // Without an intent there is nothing to show, so the screen closes at once.
        if (getIntent() == null) {
            finish();
            return;
        }
        String jsonMsg = getIntent().getStringExtra(EXTRA_MSG);
        try {
            // Any parse failure leaves appInfo null, so the check below closes the screen.
            appInfo = new AdData2(new JSONObject(jsonMsg));
        } catch (Throwable ignore) {
        }
        if (appInfo == null) {
            finish();
            return;
        }
        this.downloadUrl = appInfo.getDownloadUrl();
        this.permsUrl = appInfo.getPermission();
        this.privacyUrl = appInfo.getPrivacy();
        this.wifiOnly = appInfo.isDownloadNetAllowed();
        // ui显示
        bindViews(appInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁WebView
        try {
            // Tears the WebView down in order: detach the clients, blank the page, clear history,
            // remove it from its parent, then destroy it. It has its own try, so a failure here
            // still lets the icon be recycled.
            if (webView != null) {
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                webView.removeAllViews();
                ViewGroup root = ((ViewGroup) webView.getParent());
                if (root != null) {
                    root.removeView(webView);
                }
                webView.destroy();
            }
        } catch (Throwable ignore) {
        }
        // 回收资源
        try {
            if (appIcon != null && !appIcon.isRecycled()) {
                appIcon.recycle();
            }
        } catch (Throwable ignore) {
        }
        appIcon = null;
        webView = null;
    }

    /**
     * Sizes and positions the window first, then inflates one of two layouts. The owner, name,
     * action and close views are filled after the branch, for either layout. Any exception, such
     * as a view lookup returning null, finishes the activity.
     */
    private void bindViews(final AdData2 appInfo) {
        try {
            // 计算大小
            int width = ActivityFilter.getScreenWidth();
            int height = ActivityFilter.getScreenHeight();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Reads the field rather than the parameter; onCreate passes the same object.
            boolean complete = isInfoComplete(this.appInfo);
            if (complete) {
                // Full info on a screen 2400 wide and 1080 high gives height max(1200, 1080) =
                // 1200. On 1080 wide and 2400 high it gives min(1200, 1080 minus dpToPx(40)). The
                // width is 1080 in both cases.
                if (width > height) {
                    params.height = Math.max(width / 2, height);
                } else {
                    params.height = Math.min(height / 2, width - ActivityFilter.dpToPx(40.0F));
                }
            } else {
                // With partial info the simple layout just wraps its content height.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            params.width = Math.min(height, width);
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);

            // 主页面
            if (complete) {
                setContentView(R.layout.umeng_dl_layout);
                findViewById(R.id.um_dl_app).setVisibility(View.VISIBLE);
                // The web panel starts hidden; onClick swaps it with the info panel on demand.
                findViewById(R.id.um_dl_web_layout).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.um_dl_tv_app_version)).setText(getString(R.string.umeng_dl_app_ver, appInfo.getVersionName()));
                ((TextView) findViewById(R.id.um_dl_tv_app_time)).setText(getString(R.string.umeng_dl_app_time, appInfo.getUpdateTime()));
                final ImageView icon = (ImageView) findViewById(R.id.um_dl_iv_app_icon);
                // The ImageView is filled and made visible only when the load callback runs.
                ImageLoader.load(UMDownloadInfoActivity.this, appInfo.getAppIcon(), new AppIconCallback(UMDownloadInfoActivity.this, icon));
                // The permission and privacy links get listeners only in the full layout.
                findViewById(R.id.um_dl_tv_app_perms).setOnClickListener(this);
                findViewById(R.id.um_dl_tv_app_privacy).setOnClickListener(this);
            } else {
                setContentView(R.layout.umeng_dl_simple_layout);
            }
            ((TextView) findViewById(R.id.um_dl_tv_app_owner)).setText(getString(R.string.umeng_dl_app_dev, appInfo.getDeveloper()));
            ((TextView) findViewById(R.id.um_dl_tv_app_name)).setText(appInfo.getAppName());
            findViewById(R.id.um_dl_btn_action).setOnClickListener(this);
            findViewById(R.id.um_dl_btn_close).setOnClickListener(this);

        } catch (Throwable ignore) {
            finish();
        }
    }

    /**
     * Runs once per activity, because the null check returns early after the first setup. The
     * named JavaScript interfaces are removed in their own try, so a failure there doesn't skip
     * the settings below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        try {
            if (webView != null) {
                return;
            }
            findViewById(R.id.um_dl_web_ib_back).setOnClickListener(this);
            webView = (WebView) findViewById(R.id.um_dl_web_view);
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable ignore) {
            }
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            WebSettings webSettings = webView.getSettings();
            // setMixedContentMode is available only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            // JavaScript and DOM storage are on for the permission and privacy pages, while file
            // access is turned off.
            webSettings.setAllowFileAccess(false);
        } catch (Throwable ignore) {
        }
    }

    /**
     * These static accessors let AppIconCallback and IconUpdater read and write the activity's
     * icon field.
     */
    public static Bitmap getAppIcon(UMDownloadInfoActivity activity) {
        return activity.appIcon;
    }

    public static Bitmap setAppIcon(UMDownloadInfoActivity activity, Bitmap icon) {
        activity.appIcon = icon;
        return icon;
    }

    /**
     * Receives the loaded icon, stores it on the activity and posts IconUpdater to the ImageView,
     * so the bitmap is applied on the view's UI thread.
     */
    public class AppIconCallback implements ImageLoader.LoadCallback {

        private final UMDownloadInfoActivity activity;
        private final ImageView view;

        AppIconCallback(UMDownloadInfoActivity activity, ImageView view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void onLoaded(Bitmap icon) {
            // When the activity is finishing, the bitmap is recycled rather than stored, since
            // onDestroy may already have run and would not recycle it.
            if (view != null && !activity.isFinishing()) {
                setAppIcon(activity, icon);
                view.post(new IconUpdater(this));
            } else {
                try {
                    icon.recycle();
                } catch (Throwable ignore) {
                }
            }
        }

        public class IconUpdater implements Runnable {

            private final AppIconCallback callback;

            IconUpdater(AppIconCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // Reads the icon back from the activity when it runs, rather than holding the
                // bitmap itself.
                callback.view.setImageBitmap(getAppIcon(callback.activity));
                callback.view.setVisibility(View.VISIBLE);
            }
        }
    }
}
