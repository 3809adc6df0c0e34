/*
 * Shows a chain of up to four ads in a dialog fragment, trying each in turn until one is shown or
 * the chain runs out. The codeA splash ad falls back to a native ad in the vNa1 slot. Either of
 * these, when finished or failed, hands over to the codeB splash ad, which falls back to a native
 * ad in the vNa2 slot, and the end of that B stage dismisses the dialog. A seven-second coroutine
 * watchdog closes the dialog if no ad has been shown, judging by adLoaded, which all four paths
 * set. The native ads count down their own skip label through timerHandler, whose ticks are
 * started, paused and resumed by lifecycle observers added in startTimer.
 */
package com.welsatec.sweetfun.adui

import ad.express.AD_TYPE_CSJ
import ad.express.AdParam
import ad.express.NativeAdWrapper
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
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.welsatec.sweetfun.ui.base.BaseDialogFragment
import base.PageNameProvider
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.SplashAdWrapper
import com.welsatec.sweetfun.ad.toAdConfig
import com.welsatec.sweetfun.ad.toAdInfo
import com.welsatec.sweetfun.utils.NetworkUtils
import com.qq.e.ads.nativ.widget.NativeAdContainer
import databinding.DialogSplashAllBinding
import app.ui.gone
import app.ui.loadUrl
import app.ui.setDebouncedClickListener
import app.ui.visible
import app.tracking.MobEventTracker
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class SplashAllDialog : BaseDialogFragment(), PageNameProvider {

    companion object {

        /**
         * Packs the codes into the fragment arguments, which onViewCreated reads back, so no
         * constructor fields are needed. A showCouple of false ends the chain after the A stage.
         */
        fun create(
            codeA: String,
            codeABackup: String,
            codeB: String,
            codeBBackup: String,
            showCouple: Boolean = true,
            scene: String? = null,
        ): SplashAllDialog {
            val bundle = Bundle().apply {
                putString("codeA", codeA)
                putString("codeABackup", codeABackup)
                putString("codeB", codeB)
                putString("codeBBackup", codeBBackup)
                putBoolean("showCouple", showCouple)
                putString("scene", scene)
            }
            return SplashAllDialog().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Assigned in onCreateView, and read by every show method and by the timer handler, so none of
     * them may run before the view is inflated.
     */
    lateinit var binding: DialogSplashAllBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)   //隐藏标题
        binding = DialogSplashAllBinding.inflate(inflater, container, false)
        return binding.root
    }

    private val tag = "SplashAllDialog"
    /**
     * Copied from the arguments in onViewCreated. A null code skips straight to the next stage of
     * the chain, except that a null codeB or codeBBackup ends the call without showing anything.
     */
    private var codeA: String? = null
    private var codeABackup: String? = null
    private var codeB: String? = null
    private var codeBBackup: String? = null
    private var showCouple: Boolean = true
    /**
     * Holds the seven-second watchdog so it can be cancelled once an A-stage ad is shown.
     */
    private var loadJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MobEventTracker.trackSplashFragment(hostContext())
        codeA = arguments?.getString("codeA")
        codeABackup = arguments?.getString("codeABackup")
        codeB = arguments?.getString("codeB")
        codeBBackup = arguments?.getString("codeBBackup")
        // When arguments exist, getBoolean returns the stored value, or false if the key is
        // missing. The elvis default of true applies only when arguments is null.
        showCouple = arguments?.getBoolean("showCouple") ?: true

        val isNetworkConnected = NetworkUtils.isNetworkAvailable(hostContext())
        Log.d(tag, "isNetworkConnected: $isNetworkConnected")
        if (isNetworkConnected) {
            showA()
            // Cancelling any earlier job keeps a single watchdog running.
            loadJob?.cancel()
            // The block runs only while the lifecycle is at least STARTED, and it is cancelled
            // when the lifecycle is destroyed.
            loadJob = lifecycleScope.launchWhenStarted {
                delay(7000)
                Log.d(tag, "7秒超时 isLoadAdSucc: $adLoaded")
                // adLoaded is set by the show or exposure callback of any stage. If it is still
                // false after 7000 ms, the fallback runs and the dialog also closes, unlike in the
                // offline branch.
                if (!adLoaded) {
                    fallbackAction?.invoke()
                    dismissAllowingStateLoss()
                }
            }
        } else {
            // When fallbackAction is set, invoke() returns Unit, which is non-null, so the dialog
            // is not dismissed here. Only a null fallbackAction leads to dismissAllowingStateLoss.
            fallbackAction?.invoke() ?: dismissAllowingStateLoss()
        }
    }

    /**
     * A null codeA, a missing ad config or a load failure all continue to showABackup.
     */
    private fun showA() {
        codeA?.let { code ->
            code.toAdConfig {
                val ad = it?.toAdInfo()
                if (ad != null) {
                    // Only the splash container is visible while a splash ad runs, and both native
                    // slots are hidden.
                    binding.vSp.visible()
                    binding.vNa1.root.gone()
                    binding.vNa2.root.gone()
                    SplashAdWrapper(ad, this@SplashAllDialog, "splash A").apply {
                        setOnLoadFail { showABackup() }
                        setOnFinish {
                            // For CSJ ads the skip tap is rebound with a null callback, so tapping
                            // does nothing once A has finished and stage B begins.
                            bindCancelSplash(ad, null)
                            showB("开屏A完成")
                        }
                        setOnShow {
                            // Marking success stops the watchdog from acting, and the CSJ skip tap
                            // is wired to end the splash by setting its countdown to zero.
                            adLoaded = true
                            MobEventTracker.trackFirstSplashSucc(hostContext())
                            cancelLoadJob()
                            bindCheatIsGoodSplash(ad) {
                                setCountdown(0L)
                            }
                        }
                        setOnClick {
                            bindCancelSplash(ad) { setCountdown(0L) }
                        }
                        setOnTick {
                            // it is the tick value from the wrapper, written with a seconds suffix
                            // into the skip view that the wrapper also receives.
                            binding.skipView.setText(it.toString() + "s | 跳过")
                        }
                        show(activity!!, binding.skipView, binding.adContainer)
                    }
                } else {
                    showABackup()
                }
            }
        } ?: run {
            showABackup()
        }
    }

    /**
     * Stage A fallback loads a native ad into the vNa1 layout, and every failure path goes on to
     * showB.
     */
    private fun showABackup() {
        Log.d(tag, "showABackup: ")

        // The views are looked up once before loading, and the callbacks below capture them. Any
        // of them may be null, and each use is null-safe.
        val nativeAdContainer: NativeAdContainer? =
            binding.vNa1.root.findViewById(R.id.gdt_container)
        val adsTitleTv: TextView? = binding.vNa1.root.findViewById(R.id.title_ads_tv)
        val adsDescTv: TextView? = binding.vNa1.root.findViewById(R.id.desc_ads_tv)
        val adsImageView: ImageView? = binding.vNa1.root.findViewById(R.id.image_ads_cover)
        val adsParentLayout: View? = binding.vNa1.root.findViewById(R.id.ads_parent_layout)

        codeABackup?.let { code ->
            code.toAdConfig { nativeAdData ->
                val ad = nativeAdData?.toAdInfo()
                if (ad != null) {
                    binding.vSp.gone()
                    binding.vNa1.root.visible()
                    binding.vNa2.root.gone()

                    NativeAdWrapper(ad).apply {
                        onFail = {
                            showB("替补A失败")
                        }
                        // Fills in the title, description and cover image, then binds the ad to
                        // its container. The image is fetched only while a network is available.
                        onLoaded = {
                            Log.d("SplashAllDialog", "onBindToView: ")
                            adsTitleTv?.text = it.title
                            adsDescTv?.text = it.desc
                            if (NetworkUtils.isNetworkAvailable(hostContext())) {
                                loadUrl(adsImageView, it.imgUrl)
                            }
                            it.bindAdToView(hostContext(), nativeAdContainer, null, listOf(adsParentLayout))
                        }
                        // Exposure counts as success. It cancels the watchdog and starts the 5100
                        // ms countdown on the vNa1 skip label, and a skip tap zeroes
                        // countdownMillis so that the next tick hands over to stage B.
                        onExposure = {
                            adLoaded = true
                            MobEventTracker.trackFirstSplashSucc(hostContext())
                            Log.d("SplashAllDialog", "showABackup: ")
                            cancelLoadJob()
                            startTimer(timerAWhat)
                            bindCheatIsGood { countdownMillis = 0 }
                        }
                        // A click rebinds the same vNa1 skip view with the same zeroing callback.
                        onClick = {
                            bindCancelCheat { countdownMillis = 0 }
                        }

                    }.loadAd()
                } else {
                    showB("替补A失败")
                }
            }
        } ?: run {
            showB("替补A失败")
        }
    }

    private fun showB(logTag: String) {
        // With showCouple false the chain stops after A, using the same fallback-or-dismiss rule
        // as the offline case.
        if (!showCouple) {
            fallbackAction?.invoke() ?: dismissAllowingStateLoss()
            return
        }

        codeB?.let { code ->
            code.toAdConfig {
                val ad = it?.toAdInfo()
                if (ad != null) {
                    binding.vSp.visible()
                    binding.vNa1.root.gone()
                    binding.vNa2.root.gone()
                    // Mirrors showA, but finishing dismisses the dialog and success does not
                    // cancel the watchdog. Because adLoaded is already true when the watchdog
                    // fires, it then does nothing.
                    SplashAdWrapper(ad, this@SplashAllDialog, "splash B").apply {
                        setOnLoadFail { showBBackup() }
                        setOnFinish {
                            bindCancelSplash(ad, null)
                            dismissAllowingStateLoss()
                        }
                        setOnShow {
                            adLoaded = true
                            bindCheatIsGoodSplash(ad) { setCountdown(0L) }
                        }
                        setOnClick { bindCancelSplash(ad) { setCountdown(0L) } }
                        setOnTick {
                            binding.skipView.setText(it.toString() + "s | 跳过")
                        }
                        // If the fragment has no activity, the lambda returns and the ad is not
                        // shown.
                        show(activity ?: return@toAdConfig, binding.skipView, binding.adContainer)
                    }
                } else {
                    showBBackup()
                }
            }
        }
    }

    /**
     * The last stage is a native ad in the vNa2 layout. A missing config or a load failure
     * dismisses the dialog.
     */
    private fun showBBackup() {
        val nativeAdContainer: NativeAdContainer? =
            binding.vNa2.root.findViewById(R.id.gdt_container)
        val adsTitleTv: TextView? = binding.vNa2.root.findViewById(R.id.title_ads_tv)
        val adsDescTv: TextView? = binding.vNa2.root.findViewById(R.id.desc_ads_tv)
        val adsImageView: ImageView? = binding.vNa2.root.findViewById(R.id.image_ads_cover)
        val adsParentLayout: View? = binding.vNa2.root.findViewById(R.id.ads_parent_layout)
        codeBBackup?.let { code ->
            code.toAdConfig { nativeAdData ->
                val ad = nativeAdData?.toAdInfo()
                if (ad != null) {
                    binding.vSp.gone()
                    binding.vNa1.root.gone()
                    binding.vNa2.root.visible()
                    NativeAdWrapper(ad).apply {
                        onFail = {
                            dismissAllowingStateLoss()
                        }
                        onLoaded = {
                            adsTitleTv?.text = it.title
                            adsDescTv?.text = it.desc
                            if (NetworkUtils.isNetworkAvailable(hostContext())) {
                                loadUrl(adsImageView, it.imgUrl)
                            }
                            it.bindAdToView(hostContext(), nativeAdContainer, null, listOf(adsParentLayout))
                        }
                        // Starts the B countdown and binds the skip tap directly on the vNa2 skip
                        // view. bindCheatIsGood is not used here, because with a callback it would
                        // pick vNa1.
                        onExposure = {
                            adLoaded = true
                            startTimer(timerBWhat)
                            binding.vNa2.root.findViewById<View>(R.id.skip_view)?.setDebouncedClickListener { countdownMillis = 0 }
                        }
                        onClick = {
                            binding.vNa2.root.findViewById<View>(R.id.skip_view)?.setDebouncedClickListener { countdownMillis = 0 }
                        }

                    }.loadAd()
                } else {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * On tap only the callback runs, so with no callback the vNa2 skip view gets a tap that does
     * nothing.
     */
    private fun bindCancelCheat(canCancelAllAdCallback: (() -> Unit)? = null) {
        // With a callback the first native slot is used, otherwise the second one
        val targetView =
            if (canCancelAllAdCallback != null)
                binding.vNa1.root.findViewById<View>(R.id.skip_view)
            else
                binding.vNa2.root.findViewById<View>(R.id.skip_view)
        targetView?.setDebouncedClickListener {
            canCancelAllAdCallback?.invoke()
        }
    }

    private fun bindCheatIsGood(canCancelAllAdCallback: (() -> Unit)? = null) {
        // With a callback the first native slot is used, otherwise the second one
        val targetView =
            if (canCancelAllAdCallback != null)
                binding.vNa1.root.findViewById<View>(R.id.skip_view)
            else
                binding.vNa2.root.findViewById<View>(R.id.skip_view)
        targetView?.setDebouncedClickListener {
            canCancelAllAdCallback?.invoke()
        }
    }

    /**
     * Both splash stages share the skip view inside vSp. Passing a null callback turns its CSJ tap
     * into a no-op.
     */
    private fun bindCancelSplash(adData: AdParam, canCancelAllAdCallback: (() -> Unit)? = null) {
        val targetView = binding.vSp.findViewById<View>(R.id.skip_view)
        // The skip tap is wired only for AD_TYPE_CSJ. For other types, calling this leaves the skip
        // view as it was.
        if (adData.adType == AD_TYPE_CSJ) {
            targetView?.setDebouncedClickListener {
                canCancelAllAdCallback?.invoke()
            }
        }
    }

    /**
     * Has the same effect as bindCancelSplash for a given callback. This one is called when the ad
     * shows, the other on click and on finish.
     */
    private fun bindCheatIsGoodSplash(adData: AdParam, canCancelAllAdCallback: (() -> Unit)? = null) {
        val targetView = binding.vSp.findViewById<View>(R.id.skip_view)
        if (adData.adType == AD_TYPE_CSJ) {
            targetView?.setDebouncedClickListener {
                canCancelAllAdCallback?.invoke()
            }
        }
    }

    /**
     * Cancelling a finished or null job has no effect, so every A-stage success can call this.
     */
    private fun cancelLoadJob() {
        loadJob?.cancel()
    }

    /**
     * Pauses and resumes the A countdown with the fragment. ON_PAUSE drops the pending tick and
     * ON_RESUME posts a new one at once, while countdownMillis keeps its remaining value.
     */
    private fun onLifecycleA(source: LifecycleOwner, lifeCycleEvent: Lifecycle.Event) {
        when (lifeCycleEvent) {
            Lifecycle.Event.ON_RESUME -> {
                timerHandler.sendEmptyMessage(timerAWhat)
            }
            Lifecycle.Event.ON_PAUSE -> {
                timerHandler.removeMessages(timerAWhat)
            }
            Lifecycle.Event.ON_DESTROY -> {
                timerHandler.removeMessages(timerAWhat)
            }
            else -> {
            }
        }
    }

    /**
     * Does the same as onLifecycleA, but for the B countdown message.
     */
    private fun onLifecycleB(source: LifecycleOwner, lifeCycleEvent: Lifecycle.Event) {
        when (lifeCycleEvent) {
            Lifecycle.Event.ON_RESUME -> {
                timerHandler.sendEmptyMessage(timerBWhat)
            }
            Lifecycle.Event.ON_PAUSE -> {
                timerHandler.removeMessages(timerBWhat)
            }
            Lifecycle.Event.ON_DESTROY -> {
                timerHandler.removeMessages(timerBWhat)
            }
            else -> {
            }
        }
    }


    /**
     * Set by the caller before showing. It runs when offline, on the watchdog timeout, or when
     * showCouple is false.
     */
    var fallbackAction: (() -> Unit)? = null
    /**
     * Set by any stage once its ad is shown, and read only by the watchdog.
     */
    var adLoaded = false
    /**
     * Holds the remaining time of the native countdown and is shared by both timers. startTimer
     * resets it, and skip taps set it to zero.
     */
    var countdownMillis = 0L
    /**
     * These message codes let a single handler drive both countdowns.
     */
    val timerAWhat = 89757
    val timerBWhat = 89758
    /**
     * With 50 ms ticks, 5100 ms gives 102 decrements before the count reaches zero, plus one more
     * tick to notice it.
     */
    val timeoutMillis = 5100L
    val tickMillis = 50L

    // Counts down the skip label of the native fallback ads
    @SuppressLint("HandlerLeak")
    val timerHandler = object : Handler() {
        // Each tick subtracts 50 ms and reposts itself. From 5100 the label reads 5 at 5000, then
        // 4 down to 0, and the tick after 0 ends the stage.
        override fun handleMessage(msg: Message) {
            if (msg.what == timerAWhat) {
                val binding = binding.vNa1.root
                val timerTv: TextView? = binding.findViewById(R.id.skip_view)

                // A skip tap that zeroes the count is seen on the next tick, up to 50 ms later.
                // The observer is removed so that a later resume cannot restart the A ticks before
                // B starts.
                if (countdownMillis <= 0) {
                    removeMessages(timerAWhat)
                    lifecycle.removeObserver(observerA)
                    showB("替补A完成")
                } else {
                    countdownMillis -= tickMillis
                    // Every multiple of 1000 is reached exactly, because 5100 and each step are
                    // multiples of 50.
                    if (countdownMillis % 1000 == 0L) {
                        val secondStr = "${(countdownMillis / 1000).toInt()}"
                        timerTv?.text = "${secondStr}s | 跳过"
                    }
                    sendEmptyMessageDelayed(timerAWhat, tickMillis)
                }
            } else if (msg.what == timerBWhat) {
                val binding = binding.vNa2.root
                val timerTv: TextView? = binding.findViewById(R.id.skip_view)

                // Ending the B countdown removes its observer and dismisses the dialog.
                if (countdownMillis <= 0) {
                    removeMessages(timerBWhat)
                    lifecycle.removeObserver(observerB)
                    dismissAllowingStateLoss()
                } else {
                    countdownMillis -= tickMillis
                    if (countdownMillis % 1000 == 0L) {
                        val secondStr = "${(countdownMillis / 1000).toInt()}"
                        timerTv?.text = "${secondStr}s | 跳过"
                    }
                    sendEmptyMessageDelayed(timerBWhat, tickMillis)
                }
            }
        }
    }

    /**
     * Kept as fields so that the same instance is added in startTimer and removed when its
     * countdown ends.
     */
    val observerA = LifecycleEventObserver { source, lifeCycleEvent ->
        onLifecycleA(source, lifeCycleEvent)
    }

    val observerB = LifecycleEventObserver { source, lifeCycleEvent ->
        onLifecycleB(source, lifeCycleEvent)
    }

    /**
     * Adding an observer to an already resumed lifecycle replays ON_CREATE, ON_START and ON_RESUME
     * to it. The ON_RESUME branch therefore posts the first tick immediately, so the countdown
     * starts here without an explicit send.
     */
    private fun startTimer(checkWhat: Int) {
        countdownMillis = timeoutMillis
        if (checkWhat == timerAWhat) {
            lifecycle.addObserver(observerA)
        } else if (checkWhat == timerBWhat) {
            lifecycle.addObserver(observerB)
        }
    }
}
