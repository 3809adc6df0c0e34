package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.http.bean.SourceListResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.Host

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DynamicListFragmentTest {

    @Test
    fun theLiveTabListsTheLiveWallpapersOfACategoryAndOpensTheOneTapped() {
        Host().use { h ->
            h.home().step("click:btnB").settle(2)
            assertEquals(listOf("Stars", "Lights", "Fire"), h.pageOf("Night").titles())

            h.step("tap:Lights").settle(1)
            val shown = h.activity.intent.getSerializableExtra("result") as SourceListResult
            assertEquals(DynamicDetailActivity::class.java, h.activity.javaClass)
            assertEquals("2012" to 2, shown.id to shown.wallType)
        }
    }
}
