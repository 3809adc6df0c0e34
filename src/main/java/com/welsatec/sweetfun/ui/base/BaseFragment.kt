/*
 * Base fragment that keeps the attached context and activity, tracks Rx subscriptions in a
 * composite disposed in onDestroy and rebuilt in onViewCreated if null or disposed, shows one
 * loading dialog at a time in the child fragment manager, and shows toasts from the lifecycle
 * scope.
 */
package com.welsatec.sweetfun.ui.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.dialog.LoadingDialog
import kotlinx.coroutines.launch
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * fragment基类
 */
abstract class BaseFragment : Fragment() {

    /**
     * Set in onAttach; reading it earlier throws because it is lateinit.
     */
    lateinit var mContext: Context
    /**
     * The host context must be an Activity, or the cast in onAttach throws.
     */
    lateinit var mActivity: Activity

    /**
     * Created with the fragment, so a request added before the view exists is still tracked and
     * cancelled.
     */
    private var disposables: CompositeDisposable? = CompositeDisposable()

    private var progressDialog: LoadingDialog? = null

    /**
     * 添加request请求 并在onDestroy时取消掉所有请求
     */
    fun addDisposable(disposable: Disposable) {
        disposables?.add(disposable)
    }

    //关闭进度条
    fun dismissProgress() {
        // Only hides the dialog and keeps the reference; showProgress drops it on the next call.
        progressDialog?.dismissAllowingStateLoss()
    }

    //显示进度条
    fun showProgress() {
        progressDialog?.apply {
            dismissAllowingStateLoss()
            progressDialog = null
        }
        // Each call dismisses the previous dialog and creates a new one.
        progressDialog = LoadingDialog()
        progressDialog?.show(childFragmentManager, "progress")
    }

    fun toast(msg: String?){
        // Runs on the main thread through lifecycleScope, so it can be called from any thread, and
        // it is dropped once the lifecycle is destroyed.
        lifecycleScope.launch {
            msg?.let { Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show() }
        }
    }

    fun toast(msg: String?, duration:Int){
        lifecycleScope.launch {
            msg?.let { Toast.makeText(mContext, msg, duration).show() }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
        this.mActivity = context as Activity
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A disposed CompositeDisposable disposes anything added to it at once, so a missing or
        // disposed one is replaced here.
        if (disposables?.isDisposed != false) disposables = CompositeDisposable()
    }
}
