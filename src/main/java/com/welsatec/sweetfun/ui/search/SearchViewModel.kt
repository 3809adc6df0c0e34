/*
 * Exposes one observable list of strings, which stays null until a value is set.
 */
package com.welsatec.sweetfun.ui.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SearchViewModel : ViewModel() {
    val searchInput: MutableLiveData<ArrayList<String>> = MutableLiveData()
}
