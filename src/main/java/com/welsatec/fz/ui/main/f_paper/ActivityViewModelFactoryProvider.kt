/*
 * Adapts a ComponentActivity into a function that returns that activity's default
 * ViewModelProvider.Factory each time it is called.
 */
package com.welsatec.fz.ui.main.f_paper

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
