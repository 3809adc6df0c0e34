/*
 * Shows a home popup image described by a HomePop and reports show, click and close tracking
 * events. The events are split by the "type" argument: 1 uses the auto events and any other value
 * uses the click events. Tapping the image routes on jumpType: 1 opens a mini program, 3 opens an
 * external browser, 4 switches a main tab through tabCallback or starts an activity by class name,
 * and 5 opens ExternalWebActivity. The dialog is then dismissed. Instances should come from
 * newInstance, because onViewCreated requires the "data" argument.
 */
package com.welsatec.fz.ui.dialog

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
import com.welsatec.fz.http.bean.HomePop
import com.welsatec.fz.ui.main.MainActivity
import com.welsatec.sweetfun.ui.web.ExternalWebActivity
import app.ui.binding.HomePopDialogBinding
import extensions.setDebouncedClickListener
import app.tracking.EventTracker
import util.MiniProgramLauncher

class HomePopDialog : AbsDialog() {
    private val logTag = "HomePopDialog"

    var tabCallback:((tab:String)->Unit)?=null

    companion object {
        /**
         * Puts type and pop into the arguments so that they survive recreation of the fragment.
         * onViewCreated reads them back.
         */
        fun newInstance(type:Int,popData: HomePop): HomePopDialog {
            val bundle = Bundle()
            bundle.putInt("type",type)
            bundle.putParcelable("data", popData)
            val loginFragment = HomePopDialog()
            loginFragment.arguments = bundle
            return loginFragment
        }
    }
    lateinit var binding: HomePopDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?
    ): View {
        // The dialog cannot be closed by back or an outside touch, only by the close button or a
        // tap on the image.
        setCancelable(false)
        binding = HomePopDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt returns 0 for a missing key, so type is null only when there are no arguments at
        // all, and then no show event is reported.
        val type=arguments?.getInt("type")
        type?.let {
            if (it==1) {
                // 首页插屏-展示
                EventTracker.reportEvent(mContext, "yl_auto_dialog_show")
            }else{
                // 点击插屏-展示
                EventTracker.reportEvent(mContext, "yl_click_dialog_show")
            }
        }
        // Throws if the dialog was not built with a HomePop in its arguments.
        val pop = arguments?.getParcelable<HomePop>("data")!!
        binding.closeButton.setOnClickListener {
            onCloseClick(type)
        }
        Glide.with(mContext).load(pop.popupImage).into(binding.ivPop)
        binding.ivPop.setDebouncedClickListener {
            // 首页插屏-点击
            type?.let {
                if (it==1) {
                    EventTracker.reportEvent(mContext, "yl_auto_dialog_click")
                }else{
                    EventTracker.reportEvent(mContext, "yl_click_dialog_click")
                }
            }
            // Any jumpType other than 1, 3, 4 or 5 performs no navigation but still dismisses the
            // dialog.
            when(pop.jumpType){
                1->{
                    //跳转小程序
                    MiniProgramLauncher.launch(pop.miniproId,pop.jumpUrl)
                }
                3->{
                   //打开网页
                    openUri(pop.jumpUrl)
                }
                //跳页面
                4->{
                    try {
                        val jumpUrl = pop.jumpUrl
                        if(jumpUrl.contains(MainActivity::class.java.simpleName)){
                            // For example, "MainActivity?=mine" has "?=" at index 12, so str is
                            // "mine". If "?=" is absent, indexOf gives -1 and str becomes jumpUrl
                            // without its first character.
                            val str=jumpUrl.substring(jumpUrl.indexOf("?=")+2)
                            Log.d(logTag,"tabStr: $str")
                            // When no tabCallback is set, the tab request is dropped and the
                            // dialog still dismisses.
                            tabCallback?.invoke(str)
                        }else{
                            //跳Activity
                            Intent().also {
                                // jumpUrl is used as a class name in this package; an unknown
                                // class throws and the catch shows a message.
                                it.component =
                                    ComponentName(mContext.packageName, pop.jumpUrl)
                                startActivity(it)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(logTag, "open page failed: ${pop.jumpUrl}", e)
                        Toast.makeText(mContext, "打开失败，没找到对应页面", Toast.LENGTH_SHORT).show()
                    }
                }
                5 -> {
                    //加载H5页面
                    startActivity(Intent(mContext, ExternalWebActivity::class.java)
                        .putExtra("url", pop.jumpUrl))
                }
            }
            // Runs after every branch, including the caught failure in case 4.
            dismissAllowingStateLoss()
        }
    }
    private fun onCloseClick(type: Int?) {
        type?.let {
            if (it==1) {
                // 首页插屏-关闭
                EventTracker.reportEvent(mContext, "yl_auto_dialog_close")
            }else{
                // 点击插屏-关闭
                EventTracker.reportEvent(mContext, "yl_click_dialog_close")
            }
        }
        dismissAllowingStateLoss()
    }
    //打开外部浏览器
    private fun openUri(url:String){
       try{
           Intent(Intent.ACTION_VIEW, Uri.parse(url)).also {
               // If no app can handle the URI, startActivity throws and the catch shows a toast
               // instead of crashing.
               it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
               startActivity(it)
           }
       }catch (e:Exception){
           Toast.makeText(mContext,"打开失败，没找到对应程序",Toast.LENGTH_SHORT).show()
       }
    }
}
