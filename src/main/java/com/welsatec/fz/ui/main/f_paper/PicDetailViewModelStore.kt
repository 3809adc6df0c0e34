/*
 * Supplier that returns the activity's own ViewModelStore, so view models obtained through it live
 * in that activity's scope.
 */
package com.welsatec.fz.ui.main.f_paper

import androidx.activity.ComponentActivity

class PicDetailViewModelStore(private val activity: ComponentActivity) : () -> androidx.lifecycle.ViewModelStore {
    override fun invoke(): androidx.lifecycle.ViewModelStore {
        return activity.viewModelStore
    }
}
