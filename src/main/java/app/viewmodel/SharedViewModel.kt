package app.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Activity-wide state of the wallpaper tab, shared by the tab and its lists.
 */
class SharedViewModel : ViewModel() {

    // Whether the tab's app bar is fully collapsed (the back-to-top button shows then).
    val appBarCollapsed = MutableStateFlow(false)

    // Back-to-top requests: the tab expands its app bar and each list scrolls to its top. With no
    // replay, only collectors present at the emit see it.
    val expandAppBar = MutableSharedFlow<Int>()

    // Set once a coupon payment has succeeded.
    val paySuccess = MutableStateFlow(false)

    fun scrollTopEvent(): SharedFlow<Int> = expandAppBar
}
