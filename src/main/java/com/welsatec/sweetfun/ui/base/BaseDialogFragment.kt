/*
 * Base dialog fragment that shows itself through a hand-built transaction, keeps the app-wide
 * banner flag in step with its visibility, stores the host context and activity on attach, and
 * collects Rx subscriptions made after view creation so they are disposed on destroy.
 */
package com.welsatec.sweetfun.ui.base

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.welsatec.sweetfun.FzApp
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseDialogFragment : DialogFragment() {

    private var disposables: CompositeDisposable? = null

    lateinit var mContext: Context
    lateinit var mActivity: Activity

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Sets the private flags that the standard show() would set, since this override never
            // calls super; a missing field only prints a stack trace and showing continues.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allowing state loss means a commit after the host has saved its state does not throw.
        ft.commitAllowingStateLoss()
        //显示banner
        FzApp.instance.isBannerShown = true
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        //隐藏banner
        FzApp.instance.isBannerShown = false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        //隐藏banner
        FzApp.instance.isBannerShown = false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // Throws ClassCastException if the context is not an Activity; both fields stay
        // uninitialized until this runs.
        mActivity = context as Activity
    }

    //宿主的context与activity(onAttach之后可用)
    fun hostContext(): Context = mContext

    fun hostActivity(): Activity = mActivity

    //创建后初始化订阅容器
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        disposables = CompositeDisposable()
    }

    //销毁时释放资源
    override fun onDestroy() {
        super.onDestroy()
        disposables?.dispose()
    }

    fun addDisposable(disposable: Disposable){
        // Before onViewCreated the container is null, so the disposable is silently dropped rather
        // than tracked.
        disposables?.add(disposable)
    }

}
