package com.welsatec.sweetfun.ui.search

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchHelperTest {

    @Test
    fun theHistoryShowsTheTenLatestWordsNewestFirstUntilCleared() {
        val history = SearchHelper(RuntimeEnvironment.getApplication())
        (1..12).forEach { history.addItem("word$it") }

        assertEquals((12 downTo 3).map { "word$it" }, history.searchLast10())
        history.clear()
        assertEquals(emptyList<String>(), history.searchLast10())
    }
}
