package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Payment state of a detail screen: true once the viewed item has been paid for.
 */
class PayStateViewModel : ViewModel() {
    val payStatus = MutableLiveData<Boolean>()
}
