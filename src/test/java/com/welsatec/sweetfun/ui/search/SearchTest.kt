package com.welsatec.sweetfun.ui.search

import androidx.recyclerview.widget.RecyclerView
import com.welsatec.sweetfun.ui.main.SourceItemAdapter
import com.welsatec.sweetfun.ui.main.template.PuzzleDetailActivity
import com.welsatec.sweetfun.ui.main.template.TemplateDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import start.Host

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private val search = SearchActivity2::class.java.name

    /** The titles of the result list (the cards laid out on the screen are only the first ones). */
    private fun Host.hits() = ((find("rv") as RecyclerView).adapter as SourceItemAdapter).items.mapNotNull { it.title }

    @Test
    fun hitsAreListedAndOpenTheDetailOfTheirTypeAndTheWordIsRememberedForTheNextOpen() {
        Host().use { h ->
            h.launch(search).settle(2)
            h.step("type:et_keyword=grid").step("click:tv_search").settle(2)
            assertEquals(listOf("Nine grid", "Four grid", "Six grid", "Heart grid", "Round grid", "Star grid"), h.hits())

            h.step("tap:Four grid").settle(2)
            assertEquals(PuzzleDetailActivity::class.java, h.activity.javaClass)
            h.step("back").step("type:et_keyword=birthday").step("click:tv_search").settle(2).step("tap:Birthday").settle(2)
            assertEquals(TemplateDetailActivity::class.java, h.activity.javaClass)

            h.step("back").step("back").step("back")
            h.launch(search).settle(2)
            assertTrue(h.screen(), "grid" in h.texts())
        }
    }

    @Test
    fun aWordWithoutHitsShowsTheEmptyViewAndNoWordIsRefused() {
        Host().use { h ->
            h.launch(search).settle(2)
            h.step("type:et_keyword= ").step("click:tv_search")
            assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast())
            assertFalse("Nothing here yet" in h.texts())

            h.step("type:et_keyword=zebra").step("click:tv_search").settle(2)
            assertTrue(h.screen(), "Nothing here yet" in h.texts())
        }
    }
}
