/*
 * Lists apps taken from a remote common config and, on tap, launches the app if it is installed or
 * else downloads and installs its APK. initAppList fetches the config and fills AppListAdapter,
 * which reads each item's remark as a package name, configFields as a download URL and picture as
 * an icon. startDownload shows a progress dialog and keeps the finished file in apkFile before
 * calling installApk. ApkInstaller calls back into requestInstallPermission, which opens the
 * unknown-sources settings screen, and onActivityResult retries the install with apkFile when that
 * screen returns RESULT_OK.
 */
package com.welsatec.fz.ui.user

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import dialog.DownloadDialog
import app.tracking.AppContextHolder
import util.ContextUtils
import app.tracking.EventTracker
import glide.GlideRequests
import databinding.ActivityPilipalaBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.fz.R
import com.welsatec.fz.http.CommonRepo
import com.welsatec.fz.http.bean.ConfigBean
import com.welsatec.fz.http.bean.ConfigResult
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.utils.AppUtils
import com.welsatec.fz.utils.UriUtils
import java.io.File
import download.FileDownloader
import installer.ApkInstaller

class PilipalaActivity : BaseActivity() {
    override val binding: ActivityPilipalaBinding by lazy {
        ActivityPilipalaBinding.inflate(
            LayoutInflater.from(
                this
            )
        )
    }
    /**
     * Links the settings result back to this activity in onActivityResult.
     */
    private val unknownSourcesRequestCode = 999
    private var downloadDialog: DownloadDialog? = null
    /**
     * Kept so the install can be retried after the permission screen returns without downloading
     * again.
     */
    private var apkFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnBack.setOnClickListener { finish() }
        initAppList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult requestCode: $requestCode resultCode: $resultCode")
        // Any result other than RESULT_OK leaves the file unused; tapping the item again starts a
        // fresh download.
        if (requestCode == unknownSourcesRequestCode) {
            if (resultCode == RESULT_OK) {
                apkFile?.let { installApk(it) }
            }
        }
    }

    private fun startDownload(url: String) {
        Log.d(TAG, "apkUrl: $url")
        downloadDialog = DownloadDialog()
        downloadDialog?.show(supportFragmentManager, "download")
        // The callback body is wrapped in runOnUiThread because it updates the dialog and may
        // start the install.
        FileDownloader.getInstance().download(
            url,
            this@PilipalaActivity, Environment.DIRECTORY_DOWNLOADS
        ) { status, t, progress, currentDownProgress, totalProgress ->
            runOnUiThread {
                downloadDialog?.setProgress(progress)
                Log.d(
                    TAG,
                    "downloadApk currentDownProgress: $currentDownProgress totalProgress: $totalProgress status: $status"
                )
                // status 1 is handled as finished, and 0 only updates progress while the dialog
                // stays open. Any other value closes the dialog and shows a failure toast.
                if (status == 1) {
                    downloadDialog?.dismissAllowingStateLoss()
                    // The result may arrive as a File or as a Uri, which is turned into a path
                    // first. Any other type closes the dialog and installs nothing.
                    if (t is File) {
                        apkFile = t
                        Log.d(TAG, "downloadApk: " + t.absolutePath)
                        installApk(t)
                    } else if (t is Uri) {
                        val filePath = UriUtils.getPathFromUri(this@PilipalaActivity, t)
                        Log.d(TAG, "filePath: $filePath")
                        val file = File(filePath)
                        apkFile = file
                        installApk(file)
                    }
                } else if (status != 0) {
                    downloadDialog?.dismissAllowingStateLoss()
                    toast("下载失败")
                }
            }
        }
    }

    /**
     * 安装，需要时请求安装权限
     *
     * @param file 下载好的包
     */
    private fun installApk(file: File) {
        ApkInstaller.install(
            this@PilipalaActivity,
            file,
        ) { requestInstallPermission() }
    }

    /**
     * 申请安装
     */
    private fun requestInstallPermission() {
        // The "package:" URI makes the settings screen open on this app's own install permission.
        val packageURI = "package:" + AppUtils.getPackageName(this)
        val uri = Uri.parse(packageURI)
        val intent = Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            uri
        )
        startActivityForResult(intent, unknownSourcesRequestCode)
    }

    private fun initAppList() {
        binding.rvAppList.layoutManager = LinearLayoutManager(this)
        val adapter = AppListAdapter(R.layout.item_app_list)
        binding.rvAppList.adapter = adapter
        // Items without a remark are ignored. An app that is not installed and has no URL is also
        // ignored.
        adapter.setOnItemClickListener { adapter1: BaseQuickAdapter<*, *>, view: View, pos: Int ->
            val item = adapter1.data[pos] as ConfigResult
            val packageName = item.remark
            if (packageName != null) {
                if (AppContextHolder.isAppInstalled(this@PilipalaActivity, packageName)) {
                    EventTracker.reportEvent(
                        view.context,
                        "member_start_app"
                    )
                    AppContextHolder.startApp(this@PilipalaActivity, packageName)
                } else {
                    val apkUrl = item.configFields
                    if (apkUrl != null) {
                        EventTracker.reportEvent(
                            view.context,
                            "member_download_apk"
                        )
                        startDownload(apkUrl)
                    }
                }
            }
        }
        val disposable = CommonRepo.getCommonConfigs("146", "").subscribe(
            { configBean: ConfigBean? ->
                if (configBean != null) {
                    val result = configBean.result
                    // A null or empty result leaves the list as it was.
                    if (result != null && result.isNotEmpty()) {
                        adapter.m1(null)
                        adapter.m1(result)
                    }
                }
            }
        ) { throwable: Throwable ->
            Log.d(
                TAG,
                "获取公共配置失败: " + throwable.message
            )
        }
        addRequest(disposable)
    }

    class AppListAdapter(layoutId: Int) :
        BaseQuickAdapter<ConfigResult, BaseViewHolder>(layoutId) {
        /**
         * The icon loads only while the row's context is still alive and the item has a picture
         * URL.
         */
        override fun convert(holder: BaseViewHolder, item: ConfigResult) {
            val context = holder.itemView.context
            if (ContextUtils.isContextAlive(context)) {
                val imageUrl = item.picture
                if (imageUrl != null) {
                    Log.d("AppListAdapter", "url: $imageUrl")
                    GlideRequests.with(holder.itemView.context)
                        .load(imageUrl)
                        .into(holder.getView<ImageView>(
                            R.id.iv
                        ))
                }
            }
        }
    }
}
