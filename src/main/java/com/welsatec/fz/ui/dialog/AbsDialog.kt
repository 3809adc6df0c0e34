/*
 * Provides a base DialogFragment that gives subclasses a shared loading dialog, a coroutine
 * request helper, a holder for Rx disposables and a dismiss callback. A subclass calls
 * showLoading, then fetch. fetch runs the request on the IO dispatcher, dismisses the loading
 * dialog and hands a non-null result back on the dialog's lifecycle scope. Timeouts and refused
 * connections also show a toast and post a NetworkError event. mContext is only set in onAttach,
 * so the error path needs the dialog to be attached first.
 */
package com.welsatec.fz.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.welsatec.fz.http.bean.NetworkError
import dialog.LoadingDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

abstract class AbsDialog : DialogFragment() {
    var dismissCallback: (() -> Unit)? = null
    lateinit var mContext: Context
    /**
     * One LoadingDialog is reused for the fragment's life, and the isAdded checks keep it from
     * being added twice.
     */
    private val loading: LoadingDialog by lazy { LoadingDialog() }
    /**
     * Stays null until the first addDisposable call, so onDestroy has nothing to dispose when
     * nothing was added.
     */
    private var disposables: CompositeDisposable? = null

    private fun dismissLoading() {
        if (loading.isAdded) {
            loading.dismissAllowingStateLoss()
        }
    }

    fun addDisposable(disposable: Disposable) {
        val composite = disposables ?: CompositeDisposable().also { disposables = it }
        composite.add(disposable)
    }

    fun <T> fetch(
        request: suspend () -> T,
        result: (T) -> Unit
    ): Job {
        // Runs on lifecycleScope, so the job is cancelled when the fragment is destroyed and
        // result is never called after that.
        return lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    request()
                } catch (e: SocketTimeoutException) {
                    // Reported on the dialog's own scope, not inside the IO context
                    lifecycleScope.launch { showNetworkError() }
                    null
                } catch (e: ConnectException) {
                    lifecycleScope.launch { showNetworkError() }
                    null
                } catch (e: Exception) {
                    // Other failures are swallowed: the loading dialog still closes, but the
                    // caller gets no result and no message.
                    null
                }
            }
            dismissLoading()
            // A null value, whether from a failure or returned by request itself, means result is
            // not invoked.
            response?.let { result(it) }
        }
    }

    private fun showNetworkError() {
        dismissLoading()
        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show()
        EventBus.getDefault().post(NetworkError())
    }

    fun showLoading(cancelable: Boolean = false) {
        if (!loading.isAdded) {
            // Without a host activity the loading dialog is silently not shown.
            val activity = activity ?: return
            loading.isCancelable = cancelable
            loading.show(activity.supportFragmentManager, "loading")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables?.dispose()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    /**
     * commitAllowingStateLoss lets the dialog be shown after the host has saved its state without
     * throwing, at the cost that the add may be lost if the state is later restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().also {
            it.add(this, tag)
            it.commitAllowingStateLoss()
        }
    }

}
