/*
 * Shows a chain of up to four ads inside a dialog: a full-screen ad from codeA, a native ad from
 * codeABackup if A fails, then the same pair for codeB and codeBBackup. At the end it closes the
 * dialog or runs fallbackAction. Each stage swaps visibility among vSp, vNa1 and vNa2, and passes
 * control to the next stage through ad callbacks or through timerHandler. Native stages share
 * countdownMillis: exposure arms a 5.1 s countdown driven by a lifecycle observer, and the skip
 * view zeroes it. A 7-second job started in onViewCreated closes the dialog if no stage has set
 * adLoaded by then.
 */
package com.welsatec.sweetfun.adui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.toAdConfig
import com.welsatec.sweetfun.ad.toAdInfo
import com.welsatec.sweetfun.utils.NetworkUtils
import com.qq.e.ads.nativ.widget.NativeAdContainer
import app.ui.gone
import app.ui.loadUrl
import app.ui.setDebouncedClickListener
import app.ui.visible
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import ad.express.NativeAdWrapper
import ad.express.FullScreenAdLoader
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import base.PageNameProvider
import app.tracking.MobEventTracker
import databinding.InteractionDialogBinding

/**
 * Build it through Factory.create so that onViewCreated finds the four codes and showCouple in its
 * arguments. Set fallbackAction before the view is created, because the no-network path reads it
 * at once.
 */
class TTInteractionDialog : BaseDialogFragment(), PageNameProvider {

    private lateinit var binding: InteractionDialogBinding

    private var codeA: String? = null
    private var codeABackup: String? = null
    private var codeB: String? = null
    private var codeBBackup: String? = null
    /**
     * When false, showB ends the chain right after the A stages without loading codeB.
     */
    private var showCouple = true

    /**
     * Holds the 7-second timeout coroutine; exposure in either A stage cancels it through
     * cancelLoadJob.
     */
    private var loadJob: Job? = null

    private val tag = "TTInteractionDialog"


    companion object Factory {
        /**
         * Each value is stored under a key that onViewCreated reads back with the same string, so
         * the keys in both places must match.
         */
        fun create(codeA: String, codeABackup: String, codeB: String, codeBBackup: String, showCouple: Boolean = true): TTInteractionDialog {
            return TTInteractionDialog().apply {
                arguments = Bundle().apply {
                    putString("codeA", codeA)
                    putString("codeABackup", codeABackup)
                    putString("codeB", codeB)
                    putString("codeBBackup", codeBBackup)
                    putBoolean("showCouple", showCouple)
                }
            }
        }
    }

    /**
     * 取消超时等待任务
     */
    private fun cancelLoadJob() {
        loadJob?.cancel()
    }

    /**
     * Installs the skip handler on the native panel now on screen: vNa2 when it is visible,
     * otherwise vNa1. Callers pass a lambda that zeroes countdownMillis, so the next timer tick
     * ends the stage. Without a callback, the vNa2 skip view gets a listener whose
     * onSkip?.invoke() does nothing.
     */
    private fun cheatIsGoodNa(onSkip: (() -> Unit)? = null) {
        if (onSkip != null) {
            (if (binding.vNa2.root.visibility == View.VISIBLE) binding.vNa2.root else binding.vNa1.root).findViewById<View>(R.id.skip_view)?.let { view ->
                view.setDebouncedClickListener {
                    onSkip()
                }
            }
        } else {
            binding.vNa2.root.findViewById<View>(R.id.skip_view)?.let { view ->
                view.setDebouncedClickListener {
                    onSkip?.invoke()
                }
            }
        }
    }

    /**
     * Unlike cheatIsGoodNa, the callback branch always targets vNa1, whichever panel is visible.
     * Both native onClick handlers call it.
     */
    private fun cancelCheatNa(onSkip: (() -> Unit)? = null) {
        if (onSkip != null) {
            binding.vNa1.root.findViewById<View>(R.id.skip_view)?.let { view ->
                view.setDebouncedClickListener {
                    onSkip()
                }
            }
        } else {
            binding.vNa2.root.findViewById<View>(R.id.skip_view)?.let { view ->
                view.setDebouncedClickListener {
                    onSkip?.invoke()
                }
            }
        }
    }

    /**
     * First stage. Every failure path falls through to showABackup: a null code, a null config, a
     * null AdInfo or the loader's errorCallback. Closing the ad moves on to showB.
     */
    private fun showA() {

        if (codeA != null) {
            codeA!!.toAdConfig {
                if (it != null) {
                    val adInfo = it.toAdInfo()
                    if (adInfo != null) {
                        binding.vSp.visible()
                        binding.vNa1.root.gone()
                        binding.vNa2.root.gone()
                        // vSp is visible and both native panels are hidden, so only the
                        // full-screen area shows while this loader runs.
                        val adsTT = FullScreenAdLoader(adInfo)
                        // Setting adLoaded and cancelling loadJob keeps the 7-second timeout from
                        // closing the dialog over a visible ad.
                        adsTT.exposureCallback = {
                            adLoaded = true
                            MobEventTracker.trackFirstSplashSucc(hostContext())
                            cancelLoadJob()
                        }
                        adsTT.skipCallback = { }
                        adsTT.closeCallback = { showB("插屏A完成") }
                        adsTT.errorCallback = {
                            showABackup()
                        }
                        adsTT.loadAd(activity!!)
                        // Returning from the lambda here means the showABackup call below runs
                        // only when no AdInfo was built.
                        return@toAdConfig
                    }
                }
                showABackup()
            }
        } else {
            showABackup()
        }

    }

    /**
     * Second stage, rendered into the vNa1 panel. Views are looked up once before loading, and the
     * callbacks close over them. Failure goes to showB; exposure starts the A countdown, whose end
     * also calls showB.
     */
    private fun showABackup() {

        Log.d(tag, "showABackup: ")
        val gdt_container = binding.vNa1.root.findViewById<NativeAdContainer>(R.id.gdt_container)
        val tv_ads_title = binding.vNa1.root.findViewById<TextView>(0)
        val tv_ads_desc = binding.vNa1.root.findViewById<TextView>(0)
        val image_ads_cover = binding.vNa1.root.findViewById<ImageView>(R.id.image_ads_cover)
        val ads_parent_layout = binding.vNa1.root.findViewById<View>(R.id.ads_parent_layout)

        if (codeABackup != null) {
            codeABackup!!.toAdConfig {
                if (it != null) {
                    val adInfo = it.toAdInfo()
                    if (adInfo != null) {
                        binding.vSp.gone()
                        binding.vNa1.root.visible()
                        binding.vNa2.root.gone()
                        val nativeBind = NativeAdWrapper(adInfo)
                        nativeBind.onFail = {
                            showB("替补A失败")
                        }
                        nativeBind.onLoaded = {
                            Log.d("SplashAllDialog", "onBindToView: ")
                            if (NetworkUtils.isNetworkAvailable(hostContext())) {
                                // The cover image is fetched only while the network is up. The ad
                                // is bound either way, with ads_parent_layout as the clickable
                                // view list.
                                loadUrl(image_ads_cover, it.imgUrl)
                            }
                            it.bindAdToView(hostContext(), gdt_container, null, listOf(ads_parent_layout))
                        }
                        // Exposure marks success, cancels the 7-second job and arms the countdown.
                        // The skip handler installed here ends the countdown on the next tick.
                        nativeBind.onExposure = {
                            adLoaded = true
                            MobEventTracker.trackFirstSplashSucc(hostContext())
                            Log.d("SplashAllDialog", "showABackup: ")
                            cancelLoadJob()
                            startTimer(timerAWhat)
                            cheatIsGoodNa {
                                countdownMillis = 0L
                            }
                        }

                        // A click on the ad rebinds vNa1's skip view with the same zeroing
                        // callback.
                        nativeBind.onClick = {
                            //取消
                            cancelCheatNa {
                                //立即生效
                                countdownMillis = 0L
                            }
                        }
                        nativeBind.loadAd()
                        return@toAdConfig
                    }
                }
                showB("替补A失败")
            }
        } else {
            showB("替补A失败")
        }

    }

    /**
     * Third stage. With showCouple false the chain ends at once: fallbackAction runs if set, else
     * the dialog is dismissed. With codeB null the method returns without changing the view.
     */
    private fun showB(reason: String) {

        if (!showCouple) {
            if (fallbackAction != null) {
                fallbackAction?.invoke()
            } else {
                dismissAllowingStateLoss()
            }
            return
        }
        if (codeB != null) {
            codeB!!.toAdConfig {
                if (it != null) {
                    val adInfo = it?.toAdInfo()
                    if (adInfo != null) {
                        binding.vSp.visible()
                        binding.vNa1.root.gone()
                        binding.vNa2.root.gone()
                        // Mirrors showA, except that closing this ad ends the whole chain instead
                        // of moving on.
                        val adsTT = FullScreenAdLoader(adInfo)
                        adsTT.exposureCallback = {
                            MobEventTracker.trackSecSplashSucc(hostContext())
                            adLoaded = true
                            cancelLoadJob()
                        }
                        adsTT.skipCallback = { }
                        adsTT.closeCallback = {
                            if (fallbackAction != null) {
                                fallbackAction?.invoke()
                            } else {
                                dismissAllowingStateLoss()
                            }
                        }
                        adsTT.errorCallback = {
                            showBBackup()
                        }
                        // If the fragment is no longer attached to an activity, the lambda returns
                        // without loading and without trying showBBackup.
                        adsTT.loadAd(activity ?: return@toAdConfig)
                        return@toAdConfig
                    }
                }
                showBBackup()
            }
        }

    }

    /**
     * Last stage, in vNa2. A load failure or a missing config dismisses the dialog directly,
     * without fallbackAction, and the end of the B countdown also dismisses. Exposure here sets
     * adLoaded but leaves loadJob running; that job then finds adLoaded true and does nothing.
     */
    private fun showBBackup() {
        val gdt_container = binding.vNa2.root.findViewById<NativeAdContainer>(R.id.gdt_container)
        val tv_ads_title = binding.vNa2.root.findViewById<TextView>(0)
        val tv_ads_desc = binding.vNa2.root.findViewById<TextView>(0)
        val image_ads_cover = binding.vNa2.root.findViewById<ImageView>(R.id.image_ads_cover)
        val ads_parent_layout = binding.vNa2.root.findViewById<View>(R.id.ads_parent_layout)
        if (codeBBackup != null) {
            codeBBackup!!.toAdConfig {
                if (it != null) {
                    val adInfo = it?.toAdInfo()
                    if (adInfo != null) {
                        binding.vSp.gone()
                        binding.vNa1.root.gone()
                        binding.vNa2.root.visible()
                        val nativeBind = NativeAdWrapper(adInfo)
                        nativeBind.onFail = {
                            dismissAllowingStateLoss()
                        }
                        nativeBind.onLoaded = {
                            tv_ads_title?.setText(it.title)
                            tv_ads_desc?.setText(it.desc)
                            if (NetworkUtils.isNetworkAvailable(hostContext())) {
                                loadUrl(image_ads_cover, it.imgUrl)
                            }
                            it.bindAdToView(hostContext(), gdt_container, null, listOf(ads_parent_layout))
                        }
                        nativeBind.onExposure = {
                            adLoaded = true
                            startTimer(timerBWhat)
                            cheatIsGoodNa {
                                countdownMillis = 0L
                            }

                        }
                        nativeBind.onClick = {
                            //取消
                            cancelCheatNa {
                                //立即生效
                                countdownMillis = 0L
                            }
                        }
                        nativeBind.loadAd()
                        return@toAdConfig
                    }
                }
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Drives both countdowns on the Looper of the thread that constructs the fragment; msg.what
     * selects the stage.
     */
    @SuppressLint("HandlerLeak")
    val timerHandler = object : Handler() {
        // Each message subtracts tickMillis and reposts itself after tickMillis. Once the count is
        // at or below zero, the A timer moves to showB and the B timer dismisses. Each first
        // detaches its observer so a later resume cannot restart it. Example: from 5100, the label
        // first reads "5s | 跳过" at 5000 after two ticks, reads "0s" on the 102nd tick, and the
        // 103rd message ends the stage.
        override fun handleMessage(msg: Message) {
            if (msg.what == timerAWhat) {
                val skipText = binding.vNa1.root.findViewById<TextView>(R.id.skip_view)
                if (countdownMillis <= 0) {
                    removeMessages(timerAWhat)
                    lifecycle.removeObserver(observerA)
                    showB("替补A完成")
                    return
                }
                countdownMillis -= tickMillis
                // Only whole seconds update the label, so with 50 ms ticks it changes every 20
                // messages.
                if (countdownMillis % 1000 == 0L) {
                    skipText?.setText("${countdownMillis / 1000}s | 跳过")
                }
                sendEmptyMessageDelayed(timerAWhat, tickMillis)
            } else if (msg.what == timerBWhat) {
                val skipText = binding.vNa2.root.findViewById<TextView>(R.id.skip_view)
                if (countdownMillis <= 0) {
                    removeMessages(timerBWhat)
                    lifecycle.removeObserver(observerB)
                    dismissAllowingStateLoss()
                    return
                }
                countdownMillis -= tickMillis
                if (countdownMillis % 1000 == 0L) {
                    skipText?.setText("${countdownMillis / 1000}s | 跳过")
                }
                sendEmptyMessageDelayed(timerBWhat, tickMillis)
            }
        }
    }

    /**
     * Message codes that tell timerHandler and the observers which stage a timer message belongs
     * to.
     */
    val timerAWhat = 89757
    val timerBWhat = 89758
    // 反作弊相关
    val timeoutMillis = 5100L
    /**
     * At 50 ms per tick, timeoutMillis of 5100 takes 102 ticks to reach zero.
     */
    val tickMillis = 50L

    /**
     * Set by any stage's exposure; the 7-second job closes the dialog only while this is still
     * false.
     */
    var adLoaded = false

    /**
     * On no network, in showB and when B's full-screen ad closes, this replaces dismissal. The
     * 7-second timeout runs it and then dismisses anyway.
     */
    var fallbackAction: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = InteractionDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        MobEventTracker.trackSplashFragment(hostContext())

        // The values are read from the arguments Bundle, which the fragment keeps across
        // recreation, rather than from fields set on the instance.
        codeA = arguments?.getString("codeA")
        codeABackup = arguments?.getString("codeABackup")
        codeB = arguments?.getString("codeB")
        codeBBackup = arguments?.getString("codeBBackup")
        // getBoolean returns false for a missing key, so the true default applies only when
        // arguments itself is null.
        showCouple = arguments?.getBoolean("showCouple") ?: true

        //判断网络
        val networkConnected = NetworkUtils.isNetworkAvailable(hostContext())

        Log.d("SplashAllDialog", "isNetworkConnected: ${networkConnected}")
        if (networkConnected) {
            showA()

            //7秒内未加载成功则关闭
            loadJob?.cancel()
            // launchWhenStarted resumes the block after the delay only while the fragment is at
            // least STARTED, so the check can run later than 7 s.
            loadJob = lifecycleScope.launchWhenStarted {
                delay(7000)
                Log.d(tag, "7秒超时 isLoadAdSucc: ${adLoaded}")
                // Here fallbackAction and dismissal both run, unlike the other end points where
                // one replaces the other.
                if (!adLoaded) {
                    if (fallbackAction != null) {
                        fallbackAction?.invoke()
                    }
                    dismissAllowingStateLoss()
                }
            }
        } else {
            // Without network no stage is tried and no timeout is started.
            if (fallbackAction != null) {
                fallbackAction?.invoke()
            } else {
                dismissAllowingStateLoss()
            }
        }
    }


    /**
     * Shared by both countdowns: startTimer resets it to timeoutMillis and the skip handlers set
     * it to 0.
     */
    var countdownMillis = 0L
    /**
     * Stops ticking on ON_PAUSE and posts a tick on ON_RESUME, so the countdown continues from the
     * remaining countdownMillis and background time is not counted.
     */
    val observerA: LifecycleEventObserver = LifecycleEventObserver { source, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                timerHandler.removeMessages(timerAWhat)
            }
            Lifecycle.Event.ON_RESUME -> {
                timerHandler.sendEmptyMessage(timerAWhat)
            }
            Lifecycle.Event.ON_DESTROY -> {
                timerHandler.removeMessages(timerAWhat)
            }
            else -> {}
        }
    }

    /**
     * Same as observerA, for the B stage's message code.
     */
    val observerB: LifecycleEventObserver = LifecycleEventObserver { source, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                timerHandler.removeMessages(timerBWhat)
            }
            Lifecycle.Event.ON_RESUME -> {
                timerHandler.sendEmptyMessage(timerBWhat)
            }
            Lifecycle.Event.ON_DESTROY -> {
                timerHandler.removeMessages(timerBWhat)
            }
            else -> {}
        }
    }

    /**
     * Ticking starts through the observer: adding it while the lifecycle is already RESUMED
     * replays events up to ON_RESUME, which posts the first message. Any other code only resets
     * countdownMillis.
     */
    private fun startTimer(what: Int) {
        countdownMillis = timeoutMillis
        if (what == timerAWhat) {
            lifecycle.addObserver(observerA)
        } else if (what == timerBWhat) {
            lifecycle.addObserver(observerB)
        }
    }


}
