package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import n3.a
import n3.b_2
import n3.c_2

/**
 * BaseQuickAdapter Module 构造工厂，可以返回一个已继承 Module 的子类，实现个性化逻辑扩展
 *
 */
interface AdapterModuleFactory {
    /**
     * Each default builds the stock class for the given adapter. Override one method to return a
     * subclass instead.
     */
    fun createDraggableModule(baseQuickAdapter: BaseQuickAdapter<*, *>): b_2 {
        return b_2(baseQuickAdapter)
    }

    fun createAnimationModule(baseQuickAdapter: BaseQuickAdapter<*, *>): a {
        return a(baseQuickAdapter)
    }

    fun createLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): c_2 {
        return c_2(baseQuickAdapter)
    }

}
