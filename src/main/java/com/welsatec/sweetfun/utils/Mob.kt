/*
 * Creates the shared event store and registers one event for the new-guide display on the splash
 * screen.
 */
package com.welsatec.sweetfun.utils

import app.tracking.EventStore

val mobConfig = EventStore().apply {
    configure {
        // 新人引导 事件
        addEvent("开屏页", "新人引导展示", "new_guide_show", "")
    }
}
