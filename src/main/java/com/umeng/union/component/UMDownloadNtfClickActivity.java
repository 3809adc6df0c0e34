package com.umeng.union.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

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

public final class UMDownloadNtfClickActivity extends Activity implements AdSuppressedActivity {

    public static final String TAG = "DownloadNtfClickActivity";
    /**
     * Request code for the settings screen; onActivityResult matches against it.
     */
    public static final int REQUEST_INSTALL_CODE = 1001;
    public static final String EXTRA_DOWNLOAD_ID = "download_id";
    private static final String KEY_SLOT = "k_slot";
    private static final String KEY_PATH = "k_path";
    private AlertDialog deleteDialog;
    /**
     * Both dialogs are cached, so repeated calls show the same instance again instead of building
     * new ones.
     */
    private AlertDialog installDialog;
    private AdData2 appInfo;
    private String apkPath;

    private void dispatchInstall(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            checkInstallPermission(path);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installViaProvider(path);
        } else {
            installLegacy(path);
        }
    }

    /**
     * Reports event 7003, fires an ACTION_VIEW intent for the APK MIME type on the raw file path,
     * and closes the screen whether or not the start succeeded.
     */
    private void installLegacy(String apkPath) {
        // 上报
        try {
            AdErrorHandler.getInstance().reportEvent(appInfo, 7003);
        } catch (Throwable ignore) {
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Throwable ignore) {
        }
        finish();
    }

    /**
     * Same steps as installLegacy, but shares the file as a content URI from the provider whose
     * authority is the package name plus ".um_file_provider", and grants the receiver read access
     * to it.
     */
    private void installViaProvider(String apkPath) {
        // 上报
        try {
            AdErrorHandler.getInstance().reportEvent(appInfo, 7003);
        } catch (Throwable ignore) {
        }
        try {
            // If the URI or the start fails, the catch skips the install and the screen still
            // finishes.
            Uri uri = UMUnionFileProvider.getUriForFile(this, getPackageName() + ".um_file_provider", new File(apkPath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Throwable ignore) {
        }
        finish();
    }

    /**
     * Installs at once when canRequestPackageInstalls() is true. Otherwise it shows a
     * non-cancelable dialog: OK opens the unknown-sources settings for this package, and Cancel
     * closes the screen.
     */
    @SuppressLint("NewApi")
    private void checkInstallPermission(String apkPath) {
        PackageManager packageManager = getPackageManager();
        boolean granted = packageManager.canRequestPackageInstalls();
        if (granted) {
            installViaProvider(apkPath);
        } else {
            if (installDialog == null) {
                // Only the dialog theme differs between the two branches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    installDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                            .setCancelable(false)
                            .setTitle(getString(R.string.umeng_dl_install_tips))
                            .setPositiveButton(getString(R.string.umeng_dl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Uri uri = Uri.parse("package:" + getPackageName());
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                                        // The result comes back through onActivityResult with
                                        // REQUEST_INSTALL_CODE.
                                        startActivityForResult(intent, REQUEST_INSTALL_CODE);
                                    } catch (Throwable ignore) {
                                    }
                                }
                            }).setNegativeButton(getString(R.string.umeng_dl_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        finish();
                                    } catch (Throwable ignore) {
                                    }
                                }
                            }).create();
                } else {
                    installDialog = new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle(getString(R.string.umeng_dl_install_tips))
                            .setPositiveButton(getString(R.string.umeng_dl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Uri uri = Uri.parse("package:" + getPackageName());
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                                        startActivityForResult(intent, REQUEST_INSTALL_CODE);
                                    } catch (Throwable ignore) {
                                    }
                                }
                            }).setNegativeButton(getString(R.string.umeng_dl_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        finish();
                                    } catch (Throwable ignore) {
                                    }
                                }
                            }).create();
                }
            }
            installDialog.show();
        }
    }

    /**
     * Asks whether to delete the task, naming the file in the message as FileCacheUtils.md5 of its
     * URL plus ".apk". OK removes the task and cancels the notification whose ID is the URL's
     * hashCode(), and Cancel only closes. Both buttons finish the screen.
     */
    private void showDeleteDialog(final AdStore ST, final DownloadTask downloadInfo) {
        if (deleteDialog == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                deleteDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
                        .setCancelable(false)
                        .setTitle(getString(R.string.umeng_dl_dlt_tips))
                        .setMessage(getString(R.string.umeng_dl_dlt_msg, FileCacheUtils.md5(downloadInfo.getUrl()) + ".apk"))
                        .setPositiveButton(getString(R.string.umeng_dl_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Removal and cancelling share one try, so if remove throws,
                                    // the notification stays and the screen still closes.
                                    ST.remove(downloadInfo);
                                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    manager.cancel(downloadInfo.getUrl().hashCode());
                                } catch (Throwable ignore) {
                                }
                                finish();
                            }
                        }).setNegativeButton(getString(R.string.umeng_dl_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    finish();
                                } catch (Throwable ignore) {
                                }
                            }
                        }).create();
            } else {
                deleteDialog = new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(getString(R.string.umeng_dl_dlt_tips))
                        .setMessage(getString(R.string.umeng_dl_dlt_msg, FileCacheUtils.md5(downloadInfo.getUrl()) + ".apk"))
                        .setPositiveButton(getString(R.string.umeng_dl_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    ST.remove(downloadInfo);
                                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    manager.cancel(downloadInfo.getUrl().hashCode());
                                } catch (Throwable ignore) {
                                }
                                finish();
                            }
                        }).setNegativeButton(getString(R.string.umeng_dl_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    finish();
                                } catch (Throwable ignore) {
                                }
                            }
                        }).create();
            }
        }
        deleteDialog.show();
    }

    /**
     * A result other than RESULT_OK with this request code is not treated as failure. On API 26
     * and up the permission is checked again, which installs if it is now granted or shows the
     * dialog again if not.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_INSTALL_CODE) {
            // apkPath comes either from handleDownloadId or from the saved state after recreation.
            installViaProvider(apkPath);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                checkInstallPermission(apkPath);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String downloadId = null;
        // On recreation only the fields are restored; the download lookup is not repeated.
        if (savedInstanceState != null) {
            // 恢复状态
            try {
                String msg = savedInstanceState.getString(KEY_SLOT);
                appInfo = new AdData2(new JSONObject(msg));
                apkPath = savedInstanceState.getString(KEY_PATH);
            } catch (Throwable ignore) {
            }
        } else {
            // 正常启动
            try {
                downloadId = getIntent().getStringExtra(EXTRA_DOWNLOAD_ID);
                getIntent().removeExtra(EXTRA_DOWNLOAD_ID);
                handleDownloadId(downloadId);
            } catch (Throwable t) {
                // Any failure, including a task that isn't found, is logged at debug level and
                // closes the screen.
                UMUnionLog.debug(TAG, "error:", t.getMessage());
                finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // appInfo is saved as its JSON string and rebuilt with AdData2 in onCreate. If appInfo
            // is null, the exception is swallowed and neither value is saved.
            outState.putString(KEY_SLOT, appInfo.getJson().toString());
            outState.putString(KEY_PATH, apkPath);
        } catch (Throwable ignore) {
        }

    }

    /**
     * Passes a null config to the factory, unlike the info screen. A missing task throws, and
     * onCreate turns that into finish(). Status 2, 4 or 6 leads to the delete dialog, 5 records
     * the path and starts the install, and any other value closes the screen.
     */
    private void handleDownloadId(String downloadId) {
        AdStore ST = DownloadManagerFactory.create(getApplicationContext(), null);
        DownloadTask downloadInfo = ST.getAd(downloadId);
        if (downloadInfo == null) {
            throw new IllegalStateException("downloadInfo = null!");
        }
        appInfo = downloadInfo.getAdData();
        int status = downloadInfo.getStatus();
        if (status == 2 || status == 4) {
            showDeleteDialog(ST, downloadInfo);
        } else if (status == 5) {
            // Stored so that onActivityResult can install after the permission round trip.
            apkPath = downloadInfo.getPath();
            dispatchInstall(downloadInfo.getPath());
        } else if (status == 6) {
            showDeleteDialog(ST, downloadInfo);
        } else {
            finish();
        }
    }
}
