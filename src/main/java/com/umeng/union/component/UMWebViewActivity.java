/*
 * Shows an ad landing page inside a WebView. onCreate reads the page URL and the JSON ad body from
 * the intent, builds the layout, configures the WebView, loads the URL and reports event 3010. If
 * any of that throws, it reports 3011 when the body was parsed, opens the URL outside the app and
 * finishes. While the page is open, http and https links stay in the WebView, other schemes go to
 * external apps, and downloads become DownloadTasks carrying the ad body. The public static
 * accessors let the listeners and inner client classes reach the private views and the ad body.
 */
package com.umeng.union.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.union.R;
import com.umeng.union.common.UMUnionLog;
import com.umeng.union.internal.AdData2;
import com.umeng.union.internal.AdErrorHandler;
import com.umeng.union.internal.AdStore;
import com.umeng.union.internal.AdSuppressedActivity;
import com.umeng.union.internal.DownloadManagerFactory;
import com.umeng.union.internal.DownloadTask;
import com.umeng.union.internal.FileCacheUtils;

import java.io.File;

import org.json.JSONObject;

public final class UMWebViewActivity extends Activity
        implements AdSuppressedActivity {

    private static final String TAG = "UMWebViewActivity";
    private WebView webView;
    private ProgressBar progressBar;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView titleView;
    private ImageView errorView;
    /**
     * The parsed ad body stays null if the body extra is missing or is not valid JSON; it is
     * attached to downloads and event reports.
     */
    private AdData2 unionBody;


    /**
     * 落地页地址
     */
    public static final String EXTRA_URL = "lp_url";

    /**
     * 广告内容
     */
    public static final String EXTRA_BODY = "u_body";

    /**
     * get the webview from WebViewActivity
     *
     * @param webViewActivity the webview activity
     * @return the webview
     */
    public static WebView getWebView(UMWebViewActivity webViewActivity) {
        return webViewActivity.webView;
    }

    /**
     * try go back
     *
     * @param umWebViewActivity the activity
     * @return true if success go back otherwise false
     */
    public static boolean tryGoBack(UMWebViewActivity umWebViewActivity) {
        // Goes through goBackInWebView, so a successful step back also hides the error image.
        return umWebViewActivity.goBackInWebView();
    }

    /**
     * get unionBody
     *
     * @param umWebViewActivity the activity
     * @return unionBody
     */
    public static AdData2 getUnionBody(UMWebViewActivity umWebViewActivity) {
        return umWebViewActivity.unionBody;
    }

    /**
     * get webview error view
     *
     * @param umWebViewActivity the activity of WebView
     * @return The imageView of the error page
     */
    public static ImageView getErrorView(UMWebViewActivity umWebViewActivity) {
        return umWebViewActivity.errorView;
    }

    /**
     * get progress bar
     *
     * @param umWebViewActivity progress bar
     * @return the progress bar
     */
    public static ProgressBar getProgressBar(UMWebViewActivity umWebViewActivity) {
        return umWebViewActivity.progressBar;
    }

    /**
     * get the tile view of web view
     *
     * @param umWebViewActivity the activity of WebView
     * @return The title view of the web view
     */
    public static TextView getTitleView(UMWebViewActivity umWebViewActivity) {
        return umWebViewActivity.titleView;
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history; the default back handling runs only when
        // there is no history left.
        if (!goBackInWebView()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = "";

        try {
            // 获取url
            url = getIntent().getStringExtra(EXTRA_URL);
            String body = getIntent().getStringExtra(EXTRA_BODY);
            // Both extras are cleared from the intent once read, so later reads of this intent
            // find neither value.
            getIntent().removeExtra(EXTRA_BODY);
            getIntent().removeExtra(EXTRA_URL);
            // A missing or malformed body throws here, before the layout exists, which leaves
            // unionBody null so no 3011 event is sent.
            unionBody = new AdData2(new JSONObject(body));
            setContentView(R.layout.umeng_web_layout);
            initViews();
            setupWebView();
            webView.loadUrl(url);
            // Reached only when every setup step and loadUrl returned without throwing.
            AdErrorHandler.getInstance().reportEvent(unionBody, 3010);
        } catch (Throwable throwable) {
            UMUnionLog.error(TAG, "Lp in app error. Go to outer app.");
            // 失败自动用浏览器打开
            if (unionBody != null) {
                AdErrorHandler.getInstance().reportEvent(unionBody, 3011);
            }
            // Falls back to a plain new-task view intent; if that launch also fails, openExternal
            // only logs it.
            openExternal(url, false);
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // webView is null when onCreate failed before initViews, so there is nothing to tear
            // down.
            if (webView != null) {
                // The clients are cleared first so no further page callbacks reach this destroyed
                // activity. Then the page is blanked, the history cleared and the view detached
                // from its parent before destroy.
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                        null);
                webView.clearHistory();
                webView.removeAllViews();
                final ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.destroy();
            }
        } catch (Throwable ignored) { // ignored
        }
        // Nulling the field makes goBackInWebView and the back button treat the page as gone.
        webView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // If setup failed, webView is null; the resulting exception is swallowed so the
            // lifecycle call still completes.
            webView.onPause();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            webView.onResume();
        } catch (Throwable ignored) {
        }
    }

    /**
     * 内部的事件分发，因为Android api < 24的时候没有 shouldOverrideUrlLoading(WebView, WebResourceRequest)
     *
     * @param activity 界面
     * @param url      要处理的链接
     */
    public static void dispatchUrl(UMWebViewActivity activity, String url) {
        // Both shouldOverrideUrlLoading overloads route through here into handleUrl.
        activity.handleUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // A download started by the page shows a toast, reuses or creates a DownloadTask for the
        // URL, attaches the ad body, starts the task and reports event 7001.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                //Log
                UMUnionLog.debug(TAG, "download url\uff1a" + url);
                //Toast
                Toast.makeText(UMWebViewActivity.this,
                        getString(R.string.umeng_dl_start_t),
                        Toast.LENGTH_SHORT).show();

                // 加入到下载任务
                AdStore adStore = DownloadManagerFactory.create(
                        getApplicationContext(), null);
                // An existing task for this URL is reused. Otherwise the file goes to <external
                // files>/Download/apk/<FileCacheUtils.md5(url)>.apk.
                DownloadTask downloadTask = adStore.getAd(url);
                if (downloadTask == null) {
                    //.apk路径
                    File fileDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apk");
                    if (!fileDir.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        fileDir.mkdirs();
                    }
                    String fileName = FileCacheUtils.md5(url) + ".apk";
                    String absPath = fileDir.getAbsolutePath().concat("/").concat(fileName);
                    downloadTask = new DownloadTask.DownloadTaskBuilder().setUrl(url).setPath(absPath).build();
                }
                // The ad body is set on reused and newly built tasks alike before the download
                // starts.
                downloadTask.setAdData(UMWebViewActivity.getUnionBody(UMWebViewActivity.this));
                adStore.startDownload(downloadTask);
                // A reporting failure is swallowed so it cannot escape the listener after the
                // download has already started.
                try {
                    AdErrorHandler.getInstance().reportEvent(UMWebViewActivity.getUnionBody(UMWebViewActivity.this), 7001);
                } catch (Throwable ignored) {
                }
            }
        });
        try {
            // All three removals share one try block, so a throw on one skips the rest.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable ignored) {
        }
        // PageViewClient handles navigation and load errors; ProgressChromeClient drives the
        // progress bar and the title.
        webView.setWebViewClient(new PageViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        // 激活 js 及相关
        final WebSettings settings = webView.getSettings();
        // setMixedContentMode exists only from Lollipop (API 21), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDomStorageEnabled(true);
        // JavaScript and DOM storage are turned on for the landing page, while file access is
        // turned off below.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);
    }

    /**
     * try go back in the web view
     *
     * @return if can go back return true otherwise return false
     */
    private boolean goBackInWebView() {
        // Returns false when the WebView is null (destroyed, or setup failed) or when it has no
        // history to go back to.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                // A hidden WebView means a main-frame error swapped in the error image; going back
                // restores the page and hides the image.
                if (webView.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
                return true;
            }
        }
        return false;
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.um_landingpage_webview);
        progressBar = (ProgressBar) findViewById(R.id.um_pb);
        titleView = (TextView) findViewById(R.id.um_tv_title);
        closeButton = (ImageButton) findViewById(R.id.um_ib_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close ends the activity regardless of the page history.
                finish();
            }
        });
        backButton = (ImageButton) findViewById(R.id.um_ib_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the history and finishes only when there is none; with a null
                // WebView the click does nothing.
                if (UMWebViewActivity.getWebView(UMWebViewActivity.this) != null &&
                        !UMWebViewActivity.tryGoBack(UMWebViewActivity.this)) {
                    finish();
                }
            }
        });
        // 加载出错
        errorView = (ImageView) findViewById(R.id.um_landingpage_error_iv);
        // Starts hidden; only a main-frame error in onReceivedError shows it.
        errorView.setVisibility(View.GONE);
    }

    private void handleUrl(String url) {
        // Null or empty URLs are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // http and https stay in the WebView. Any other scheme goes to an external app in a
        // new, cleared task. shouldOverrideUrlLoading then returns true, so the WebView does not
        // load it.
        if (url.startsWith("https://") || url.startsWith("http://")) {
            // 不处理
        } else {
            // 打开第三方App
            openExternal(url, true);
        }
    }

    private static boolean isExternalScheme(String url) {
        return !TextUtils.isEmpty(url) && !url.startsWith("https://")
                && !url.startsWith("http://");
    }

    private void openExternal(String url, boolean newTask) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            // Link clicks pass true and launch into a new, cleared task; the onCreate fallback
            // passes false and adds only FLAG_ACTIVITY_NEW_TASK.
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        } catch (Throwable throwable) {
            // Failures, such as no app handling the scheme, are only logged.
            UMUnionLog.error(TAG, "start url:", url,
                    "\nerror:", throwable.getMessage());
        }
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any other value shows the bar and sets it, so 40 shows the
            // bar at 40.
            if (newProgress == 100) {
                getProgressBar(UMWebViewActivity.this).setVisibility(View.GONE);
            } else {
                getProgressBar(UMWebViewActivity.this).setVisibility(View.VISIBLE);
                getProgressBar(UMWebViewActivity.this).setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title replaces the text in the header title view.
            getTitleView(UMWebViewActivity.this).setText(title);
            super.onReceivedTitle(view, title);
        }
    }

    public class PageViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Api 23以上需要区分error是否是main frame的错误
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                getErrorView(UMWebViewActivity.this).setVisibility(View.VISIBLE);
                getWebView(UMWebViewActivity.this).setVisibility(View.GONE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (request.getUrl() != null) {
                    String target = request.getUrl().toString();
                    dispatchUrl(UMWebViewActivity.this, target);
                    if (isExternalScheme(target)) {
                        return true;
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This is the pre-API-24 path and follows the same rules as the request overload.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                dispatchUrl(UMWebViewActivity.this, url);
                if (isExternalScheme(url)) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
