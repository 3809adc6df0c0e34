package com.welsatec.sweetfun.ui.main.bz

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.ui.main.SourceItemAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.Host

/** The list page of a category, among the fragments the main screen holds. */
internal fun Host.pageOf(category: String): Fragment {
    fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }
    return all((activity as FragmentActivity).supportFragmentManager.fragments)
        .first { (it.arguments?.getSerializable("category") as? CategoryData)?.category == category && it.view != null }
}

/** The titles the list shows, in order (cards only, no banner). */
internal fun Fragment.titles(): List<String> =
    (requireView().findViewById<RecyclerView>(R.id.rv)!!.adapter as SourceItemAdapter).items.mapNotNull { it.title }

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PicListFragmentTest {

    @Test
    fun theHomeTabListsACategoryFromTheServerSwitchesCategoryAndPagesOnScroll() {
        Host().use { h ->
            h.home().settle(2)
            val animals = h.pageOf("Animals")
            assertEquals(listOf("Cat", "Dog", "Horse"), animals.titles())
            assertTrue("Cat" in h.texts() && animals.isResumed)

            h.step("tap:Cities").settle(2)
            val cities = h.pageOf("Cities")
            assertTrue("the page shown", cities.isResumed && !animals.isResumed)
            assertEquals("the first page", 16, cities.titles().size)

            h.step("scroll:rv#1")
            assertTrue(h.settleUntil(20) { cities.titles().size > 16 })
            assertEquals("Mall", cities.titles().last())
        }
    }
}
