/*
 * Shows a non-cancelable promotional image popup built from a HomePop and a type, both passed in
 * through create(). Type 1 logs the auto-dialog events and any other type logs the click-dialog
 * events, for show, image click and close. Tapping the image routes on pop.jumpType to a mini
 * program, an external browser, an in-app page or the in-app browser, and then dismisses. The
 * close button only logs and dismisses.
 */
package com.welsatec.sweetfun.ui.dialog

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.bumptech.glide.Glide
import com.welsatec.sweetfun.http.bean.HomePop
import com.welsatec.sweetfun.ui.main.MainActivity
import com.welsatec.sweetfun.ui.web.ExternalWebActivity
import app.ui.setDebouncedClickListener
import app.tracking.MobEventTracker
import util.MiniProgramLauncher
import app.databinding.HomePopDialogBinding

class HomePopDialog : AbsDialog() {
    private val TAG = "HomePopDialog"

    /**
     * Receives the text after "?=" when a type 4 jump targets MainActivity. If it is left null,
     * that jump does nothing but dismiss.
     */
    var tabSelectListener: ((String) -> Unit)? = null

    lateinit var binding: HomePopDialogBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Back presses and outside touches do not dismiss, so the close button and the image are
        // the only ways out.
        isCancelable = false
        binding = HomePopDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt yields 0 when the key is absent, so type is null only when there are no
        // arguments, and a 0 is tracked like any other non-1 type.
        val type = arguments?.getInt("type")
        type?.let {
            if (type == 1) {
                MobEventTracker.trackEvent(mContext, "yl_auto_dialog_show")
            } else {
                MobEventTracker.trackEvent(mContext, "yl_click_dialog_show")
            }
        }
        // Throws if "data" is missing; create() always supplies it.
        val pop: HomePop = arguments?.getParcelable<HomePop>("data")!!
        binding.btnClose.setOnClickListener { onCloseClick(type, it) }
        Glide.with(mContext).load(pop.popupImage).into(binding.ivPop)
        binding.ivPop.setDebouncedClickListener {
            type?.let {
                if (type == 1) {
                    MobEventTracker.trackEvent(mContext, "yl_auto_dialog_click")
                } else {
                    MobEventTracker.trackEvent(mContext, "yl_click_dialog_click")
                }
            }
            // Any other jumpType, including 2, skips the jump and just dismisses.
            when(pop.jumpType) {
                1 -> { // 拉起小程序
                    MiniProgramLauncher.launch(pop.miniproId, pop.jumpUrl)
                }
                3 -> { // 跳转外部浏览器
                    openUrl(pop.jumpUrl)
                }
                4 -> { // 跳转app指定页面
                    try {
                        // 含 MainActivity 时取 "?=" 之后的内容切换 tab，否则按类名启动页面
                        val jumpUrl = pop.jumpUrl
                        val keyWord = MainActivity::class.java.simpleName
                        if (jumpUrl.contains(keyWord)) {
                            // For a jumpUrl of "MainActivity?=home", the tab string becomes
                            // "home".
                            val tabStr = jumpUrl.substring(jumpUrl.indexOf("?=") + 2)
                            Log.d(TAG, "tabStr: $tabStr")
                            tabSelectListener?.invoke(tabStr)
                        } else {
                            val intent = Intent()
                            // Here jumpUrl is taken as a full class name inside this app's
                            // package. A name that resolves to no activity makes startActivity
                            // throw, which lands in the catch below.
                            intent.component = ComponentName(mContext.packageName, pop.jumpUrl)
                            startActivity(intent)
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "open page failed: ${pop.jumpUrl}", e)
                        Toast.makeText(mContext, "打开失败，没找到对应页面", Toast.LENGTH_SHORT).show()

                    }
                }
                5 -> { // 跳转app内浏览器
                    startActivity(Intent(mContext, ExternalWebActivity::class.java)
                        .putExtra("url", pop.jumpUrl))
                }
            }
            // Runs after every branch, including a failed open whose toast has already been shown.
            dismissAllowingStateLoss()
        }
    }

    private fun onCloseClick(type: Int?, v: View) {
        type?.let {
            if (type == 1) {
                MobEventTracker.trackEvent(mContext, "yl_auto_dialog_close")
            } else {
                MobEventTracker.trackEvent(mContext, "yl_click_dialog_close")
            }
        }
        dismissAllowingStateLoss()
    }

    private fun openUrl(url: String) {
        try {
            // If no installed app can handle the URI, startActivity throws and the toast reports
            // it instead of crashing.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(mContext, "打开失败，没找到对应程序", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        fun create(type: Int, popData: HomePop): HomePopDialog {
            val dialog = HomePopDialog()
            val bundle = Bundle().apply {
                putInt("type", type)
                putParcelable("data", popData)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

}
