/*
 * Requests one unified native ad when the screen is created. Once the SDK returns it, the activity
 * fills the title and description views, registers the clickable area and, for video-pattern ads,
 * binds a media view. The loaded ad is kept in a field so that onResume can resume it and
 * onDestroy can destroy it. Until the load callback fires, that field is null, so both lifecycle
 * calls are skipped.
 */
package com.welsatec.sweetfun.ui.test

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welsatec.sweetfun.R
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError

class TestNativeAdActivity : AppCompatActivity() {

    private val tag = "TestNativeAdActivity"
    /**
     * Set only in onADLoaded. It is null before the first load and after onDestroy, which is why
     * every use goes through a safe call.
     */
    private var nativeAd: NativeUnifiedADData? = null

    /**
     * Looks up views from activity_test_native_ad, so it must run after setContentView. The
     * container and mediaView lookups use findViewById and may return null, while the
     * requireViewById lookups throw if an id is missing.
     */
    private fun bindAdViews(data: NativeUnifiedADData) {

        val container = findViewById<NativeAdContainer>(R.id.native_ad_container)
        val llParent = requireViewById<LinearLayout>(R.id.ll_parent)
        val title = requireViewById<TextView>(R.id.text_title)
        val desc = requireViewById<TextView>(R.id.text_desc)
        val mediaView = findViewById<MediaView>(R.id.gdt_media_view)

        title.text = data.title
        desc.text = data.desc

        val viewList = ArrayList<View>()
        viewList.add(llParent)

        // llParent is the only entry in the clickable-view list handed to the SDK.
        data.bindAdToView(this, container, null, viewList)

        // 设置视频实际的播放参数配置
        Log.d(tag, "showAd adPatternType: ${data.adPatternType}")

        // A media view is bound only when adPatternType equals 2; any other value leaves mediaView
        // untouched. Playback events go to NoOpMediaListener and are dropped.
        if (data.adPatternType == 2) {
            data.bindMediaView(mediaView, VideoOption.Builder()
                .setAutoPlayPolicy(0) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .setNeedCoverImage(true) // 播放视频前展示自定义的视频封面图
                .setNeedProgressBar(true) // 视频下方显示进度条
                .setEnableDetailPage(true) // 是否启用视频的详情页，即对视频进行 Activity 包装
                .setEnableUserControl(false) // 是否显示用户操作区域，即视频播放暂停的操作区域
                .setDetailPageMuted(false).build(), NoOpMediaListener()
            )
        }


        // Each event callback only logs, and the AdError passed to onADError is not read.
        data.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() {
                Log.d(tag, "onADExposed: ")
            }

            override fun onADClicked() {
                Log.d(tag, "onADClicked: ")
            }

            override fun onADError(error: AdError?) {
                Log.d(tag, "onADError: ")
            }

            override fun onADStatusChanged() {
                Log.d(tag, "onADStatusChanged: ")
            }

        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_native_ad)

        val appId = "YOUR_AD_POS_ID"
        val adListener = object: NativeADUnifiedListener {
            override fun onNoAD(error: AdError?) {
                Log.d(tag, "onNoAD errCode: ${error?.errorCode} errMsg: ${error?.errorMsg}")
            }

            // Only the first element is used, because one ad was requested. A null or empty list
            // returns without changing nativeAd.
            override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
                if (list == null || list.isEmpty()) {
                    return
                }
                Log.d(tag, "onADLoaded size: ${list.size}")
                nativeAd = list[0]
                bindAdViews(nativeAd!!)
            }
        }

        // loadData(1) asks for a single ad, and the result arrives through adListener's onADLoaded
        // or onNoAD.
        NativeUnifiedAD(this, appId, adListener)
            .loadData(1)
    }

    override fun onResume() {
        super.onResume()
        nativeAd?.resume()
    }

    /**
     * The ad is destroyed before super.onDestroy, and the field is cleared so the destroyed object
     * is not used again.
     */
    override fun onDestroy() {
        nativeAd?.destroy()
        nativeAd = null
        super.onDestroy()
    }
}
