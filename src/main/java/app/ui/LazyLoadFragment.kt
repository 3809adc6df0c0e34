/*
 * Runs lazyLoad once, on the first onResume while the fragment is not hidden. Later resumes skip
 * it because hasLoaded stays true after that first call.
 */
package app.ui

import com.welsatec.sweetfun.ui.base.BaseFragment

abstract class LazyLoadFragment  : BaseFragment() {

    private var hasLoaded = false // 是否调用过 lazyLoad

    override fun onResume() {
        super.onResume()
        // 只有首次显示时调用
        if (!hasLoaded && !isHidden) {
            lazyLoad()
            hasLoaded = true
        }
    }

    /** 子类实现懒加载逻辑 */
    abstract fun lazyLoad()
}
