package com.welsatec.sweetfun.ui.main.avatar

import androidx.fragment.app.FragmentActivity
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.ui.main.avatar.AvatarBestFragment.AvatarResult
import com.welsatec.sweetfun.ui.main.avatar.AvatarBestFragment.AvatarResultComparator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.Host

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarRulesTest {

    @Test
    fun categoryRowsKeepTheServersOrderWhateverOrderTheirItemsArriveIn() {
        val categories = arrayListOf(CategoryData("601", 6, "Cartoon"), CategoryData("602", 6, "Couple"), CategoryData("603", 6, "Pets"))
        val rows = arrayListOf(AvatarResult(categories[2]), AvatarResult(categories[0]), AvatarResult(categories[1]))

        rows.sortWith(AvatarResultComparator(categories, rows))

        assertEquals(listOf("Cartoon", "Couple", "Pets"), rows.map { it.categoryData!!.category })
    }

    @Test
    fun aMembersOnlyDiyTemplateOffersMembershipOrPurchaseInsteadOfTheAlbum() {
        Host().use { h ->
            h.home().step("click:btnBzMain5").settle(2).step("tap:Flower frame")

            h.step("click:tv_save").settle(2)

            assertTrue((h.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("vip_or_buy") is VipOrBuyDialog)
            assertEquals(AvatarDIYDetailActivity::class.java, h.activity.javaClass)
        }
    }
}
