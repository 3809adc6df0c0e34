/*
 * Base dialog fragment that makes its window background transparent, tracks Rx subscriptions until
 * onDestroy, and shows a shared loading dialog in the host activity. fetch runs a suspend request
 * on a background dispatcher, then hides the loading dialog and passes any non-null result to the
 * callback on the main thread. On timeout or connection failures it also shows a toast and posts a
 * NetworkError on EventBus. show commits with state loss allowed.
 */
package com.welsatec.sweetfun.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.welsatec.sweetfun.http.bean.NetworkError
import app.dialog.LoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * dialog基类
 */
abstract class AbsDialog : DialogFragment() {

    lateinit var mContext: Context

    /**
     * Called from onDismiss each time this dialog is dismissed.
     */
    var dismissCallback: (() -> Unit)? = null

    /**
     * One instance is reused for every showLoading call.
     */
    private val loading by lazy { LoadingDialog() }

    /**
     * Null until the first addDisposable and again after onDestroy, so a later add creates a new
     * composite.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * 添加request请求 并在onDestroy时取消掉所有请求
     */
    fun addDisposable(disposable: Disposable) {
        (disposables ?: CompositeDisposable().also { disposables = it }).add(disposable)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //处理背景透明属性
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showLoading(cancelable: Boolean = false) {
        // Adding a fragment instance that is already added throws, so a second call while it is
        // showing does nothing.
        if (!loading.isAdded) {
            // It is shown in the activity's fragment manager, not as a child of this dialog, and
            // is skipped when the dialog is not attached.
            activity?.let {
                loading.apply {
                    this.isCancelable = cancelable
                    show(it.supportFragmentManager, "loading")
                }
            }
        }
    }

    private fun dismissLoadingIfShown() {
        if (loading.isAdded) {
            loading.dismissAllowingStateLoss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every subscription added so far.
        disposables?.dispose()
        disposables = null
    }

    //执行传入的请求 成功后执行回调
    //其中包含异常处理，展示网络异常提示
    fun <T> fetch(request: suspend () -> T, result: (T) -> Unit): Job {
        // The Job runs on the main thread and is cancelled with the lifecycle; callers can also
        // cancel it.
        return lifecycleScope.launch {
            // The request runs on the Default pool, and withContext resumes on the main thread
            // with its value.
            val data = withContext(Dispatchers.Default) {
                try {
                    request()
                } catch (e: SocketTimeoutException) {
                    // The catch runs on a background thread, so the UI work is launched back onto
                    // the main thread.
                    lifecycleScope.launch {
                        dismissLoadingIfShown()
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show()
                        EventBus.getDefault().post(NetworkError())
                    }
                    null
                } catch (e: ConnectException) {
                    lifecycleScope.launch {
                        dismissLoadingIfShown()
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show()
                        EventBus.getDefault().post(NetworkError())
                    }
                    null
                } catch (e: Exception) {
                    // Any other exception is swallowed with no toast or event; the callback is
                    // simply skipped.
                    null
                }
            }
            // This runs after success and failure alike, and the isAdded check makes a repeat
            // dismissal harmless.
            dismissLoadingIfShown()
            // A request that itself returns null also never reaches the callback.
            if (data != null) {
                result(data)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // A plain commit after the state is saved throws, so this version can be called at any
        // time without that risk.
        ft.commitAllowingStateLoss()
    }
}
