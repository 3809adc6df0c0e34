/*
 * Adapts a ComponentActivity into a function that returns that activity's ViewModelStore, read
 * again on every call.
 */
package com.welsatec.fz.ui.main.f_paper

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
