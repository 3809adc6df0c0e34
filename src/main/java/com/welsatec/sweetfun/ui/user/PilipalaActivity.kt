/*
 * Lists apps taken from a remote common configuration; a tapped entry is launched if its package
 * is installed, otherwise its APK is downloaded and installed. initAppList loads the entries
 * through CommonRepo into AppListAdapter, and a tap reads the package name from
 * ConfigResult.remark and the download URL from configFields. downloadApk shows a DownloadDialog
 * with progress; on completion it turns the result, a File or a Uri, into a File, keeps it in
 * apkFile and passes it to installApk. The fallback lambda given to InstallPermissionHelper opens
 * the unknown-sources settings, and returning with RESULT_OK retries the install from apkFile.
 */
package com.welsatec.sweetfun.ui.user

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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.http.CommonRepo
import com.welsatec.sweetfun.http.bean.ConfigResult
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.utils.UriPathUtils
import databinding.ActivityPilipalaBinding
import app.dialog.DownloadDialog
import download.DownloadManager
import app.tracking.MobEventTracker
import com.welsatec.sweetfun.utils.AppUtils
import com.welsatec.sweetfun.utils.NetworkUtils
import com.bumptech.glide.Glide
import install.InstallPermissionHelper
import java.io.File

class PilipalaActivity : BaseActivity() {

    private val bindingHolder = lazy { ActivityPilipalaBinding.inflate(LayoutInflater.from(this)) }
    private var downloadDialog: DownloadDialog? = null
    /**
     * The last downloaded APK, kept so onActivityResult can retry the install after the user
     * returns from settings.
     */
    private var apkFile: File? = null
    /**
     * Matched in onActivityResult to recognise the return from the unknown-app-sources settings
     * screen.
     */
    private val installRequestCode = 999

    override val binding: ActivityPilipalaBinding
        get() = bindingHolder.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.ivBack.setOnClickListener(this::onBackClick)
        initAppList()
    }

    /**
     * Every progress callback is posted with runOnUiThread before it touches the dialog. A state
     * of 1 goes down the completion path, 0 only updates progress, and any other value dismisses
     * the dialog and shows a failure toast.
     */
    private fun downloadApk(url: String) {
        Log.d(TAG, "apkUrl: " + url)
        downloadDialog = DownloadDialog()
        downloadDialog?.show(supportFragmentManager, "download")
        DownloadManager.getInstance().download(
            url,
            this,
            Environment.DIRECTORY_DOWNLOADS
        ) { state: Int, data: Any?, currentProgress: Int, currentDownProgress: Long, totalProgress: Long ->
            runOnUiThread {
                downloadDialog?.setProgress(currentProgress)
                Log.d(TAG, "downloadApk currentDownProgress: $currentDownProgress totalProgress: $totalProgress status: $state")
                if (state == 1) {
                    downloadDialog?.dismissAllowingStateLoss()
                    // A Uri result is converted to a filesystem path with UriPathUtils before
                    // installing. A data value that is neither a File nor a Uri only dismisses the
                    // dialog.
                    if (data is File) {
                        val downloadApk = data
                        apkFile = downloadApk
                        Log.d(TAG, "downloadApk: " + downloadApk.absolutePath)
                        installApk(downloadApk)
                    } else if (data is Uri) {
                        val filePath = UriPathUtils.getPathFromUri(this, data)
                        Log.d(TAG, "filePath: $filePath")
                        val downloadApk = File(filePath)
                        apkFile = downloadApk
                        installApk(downloadApk)
                    }
                } else if (state != 0) {
                    downloadDialog?.dismissAllowingStateLoss()
                    toast("下载失败")
                }
            }
        }
    }

    /**
     * A tap does nothing when remark is null, and for an app that is not installed it does nothing
     * when configFields is null. The list is replaced only when the result is non-empty, so an
     * empty or failed response leaves the adapter as it was, and errors are only logged.
     */
    private fun initAppList() {
        binding.rv.layoutManager = LinearLayoutManager(this)
        val adapter = AppListAdapter(R.layout.item_app_list)
        binding.rv.adapter = adapter
        adapter.setOnItemClickListener { quickAdapter, view, position ->
            val data = quickAdapter.data[position] as ConfigResult
            data.remark?.run {
                if (AppUtils.isAppInstalled(this@PilipalaActivity, this)) {
                    MobEventTracker.trackEvent(view!!.context, "member_start_app")
                    AppUtils.startApp(this@PilipalaActivity, this)
                } else {
                    val apkUrl = data.configFields
                    apkUrl?.let {
                        MobEventTracker.trackEvent(view!!.context, "member_download_apk")
                        downloadApk(it)
                    }
                }
            }

        }
        val request = CommonRepo.getCommonConfigs("146", "").subscribe({
            it?.result?.run {
                if (this.size > 0) {
                    adapter.setList(null)
                    adapter.setList(this)
                }
            }
        }, {
            Log.d(TAG, "获取公共配置失败: " + it.message)
        })
        addRequest(request)
    }

    /**
     * The lambda given to requestInstall is the fallback that opens the unknown-app-sources
     * settings for this package.
     */
    private fun installApk(file: File) {
        InstallPermissionHelper.requestInstall(this, file) {
            openInstallSettings()
        }
    }

    private fun openInstallSettings() {
        val uri =
            Uri.parse("package:${AppUtils.getPackageName(this)}")
        startActivityForResult(
            Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                uri
            ), installRequestCode
        )
    }

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * The install is retried only for installRequestCode with RESULT_OK, and only if a file was
     * downloaded earlier.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult requestCode: $requestCode resultCode: $resultCode")
        if (requestCode == installRequestCode && resultCode == RESULT_OK) {
            apkFile?.let { installApk(it) }
        }
    }

    /**
     * Binds only the picture URL into R.id.iv with Glide, and only while the network is available.
     * With no network or a null picture, the ImageView keeps whatever the recycled holder last
     * showed.
     */
    class AppListAdapter(layoutResId: Int) :
        BaseQuickAdapter<ConfigResult, BaseViewHolder>(layoutResId) {
        override fun convert(holder: BaseViewHolder, item: ConfigResult) {
            if (NetworkUtils.isNetworkAvailable(holder.itemView.context)) {
                item.picture?.run {
                    Log.d("AppListAdapter", "url: " + this)
                    Glide.with(holder.itemView.context)
                        .load(this)
                        .into(holder.getView<ImageView>(R.id.iv))
                }
            }
        }
    }
}
