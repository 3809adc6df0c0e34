package com.welsatec.fz.utils

import app.tracking.EventRegistry

/**
 * Built once, when this file's top-level properties are first initialized.
 */
val events = EventRegistry().apply {
    invoke {
        // 新人引导 事件
        configure("开屏页", "新人引导展示", "new_guide_show", "")
    }
}
