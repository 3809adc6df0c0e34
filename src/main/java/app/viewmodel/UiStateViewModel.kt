/*
 * ViewModel holding a loading flag and a stream of counts.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class UiStateViewModel : ViewModel() {
    val loading = MutableStateFlow(false)
    /**
     * With no replay, collectors only see counts emitted after they subscribe.
     */
    val count = MutableSharedFlow<Int>()
}
