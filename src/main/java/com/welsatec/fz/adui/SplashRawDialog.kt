/*
 * Shows up to two splash ads one after the other in a full-screen dialog, then dismisses itself
 * and calls onFinish. newInstance stores the showSecond flag in the arguments, and onViewCreated
 * reads it before starting begin. begin loads both ads at once but shows them in turn in the same
 * container, and it relies on onAttach and onCreateView having already run.
 */
package com.welsatec.fz.adui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import base.BaseDialog
import app.tracking.MobEventTracker
import databinding.SplashRawBinding
import com.bumptech.glide.Glide
import com.welsatec.fz.R
import com.welsatec.fz.ad.raw.SplashAdRaw
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SplashRawDialog : BaseDialog() {
    private var showSecond = false

    private var activity: FragmentActivity? = null
    lateinit var binding: SplashRawBinding
    /**
     * Invoked once, after both ad slots have finished and the dialog has been dismissed.
     */
    var onFinish: (() -> Unit)? = null

    private fun begin() {
        lifecycleScope.launch {
            // Both loads start together, so the second ad loads while the first is on screen; a
            // slot is null when timeoutCoroutinesC returns false.
            val cache1 = async {
                val o = SplashAdRaw("tt_kp_splash_code1", activity!!, binding.adContainer)
                if (o.timeoutCoroutinesC()) o else null
            }
            val cache2 = async {
                if (showSecond) {
                    val o = SplashAdRaw("tt_kp_splash_code2", activity!!, binding.adContainer)
                    if (o.timeoutCoroutinesC()) o else null
                } else null
            }
            // Show the first ad, then the second one, each until it completes or fails
            val cur1 = cache1.await()
            // Suspends until the first ad completes or errors, or resumes at once if there is
            // none, so the second never shows over the first.
            suspendCoroutine<Unit> { con1 ->
                if (cur1 == null) con1.resume(Unit)
                else {
                    cur1.onClick { }
                    cur1.onComplete { con1.resume(Unit) }
                    cur1.onError { con1.resume(Unit) }
                    cur1.show()
                }
            }
            // Awaited only here, so its load time overlaps the first ad's display.
            val cur2 = cache2.await()
            suspendCoroutine<Unit> { con2 ->
                if (cur2 == null) con2.resume(Unit)
                else {
                    cur2.onClick { }
                    cur2.onComplete { con2.resume(Unit) }
                    cur2.onError { con2.resume(Unit) }
                    cur2.show()
                }
            }
            // The state-loss variant avoids an exception if the ads end after the activity has
            // saved its state.
            dismissAllowingStateLoss()
            onFinish?.invoke()
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a FragmentActivity.
        activity = context as FragmentActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = SplashRawBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MobEventTracker.trackSplashFragment(trackInfo())
        Glide.with(this).load(R.drawable.splash_loading).into(binding.loadingImage)
        // Falls back to false when the dialog was not built through newInstance.
        showSecond = arguments?.getBoolean("showSecond") ?: false
        Log.w("[SplashAdRaw]", "双层开屏: $showSecond")
        begin()
    }

    companion object {
        fun newInstance(showSecond: Boolean): SplashRawDialog {
            val bundle = Bundle()
            bundle.putBoolean("showSecond", showSecond)
            val fragment = SplashRawDialog()
            fragment.arguments = bundle
            return fragment
        }
    }
}
