/*
 * Supplies the draggable, up-fetch and load-more modules for a BaseQuickAdapter. By default each
 * method builds the stock module around the given adapter. An implementer can override any method
 * to return its own subclass instead.
 */
package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.BaseUpFetchModule

/**
 * BaseQuickAdapter Module 构造工厂，可以返回一个已继承 Module 的子类，实现个性化逻辑扩展
 *
 */
interface AdapterModuleFactory {
    fun createDraggableModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseDraggableModule {
        return BaseDraggableModule(baseQuickAdapter)
    }

    fun createAnimationModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseUpFetchModule {
        return BaseUpFetchModule(baseQuickAdapter)
    }

    fun createLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return BaseLoadMoreModule(baseQuickAdapter)
    }

}
