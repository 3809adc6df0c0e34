package com.welsatec.sweetfun.ui.user

import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.api.PicRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import start.Host

@RunWith(RobolectricTestRunner::class)
class MyListsTest {

    @Test
    fun favouritesUsedAndBoughtListShowWhatTheServerRecordedForTheUser() {
        Host().use { h ->
            h.home()
            PicRepo.collectPic(2, "2001", "201", true).subscribe()
            h.settle(2)

            // nothing bought or used yet: those lists show their empty text, not the loading view
            h.step("tap:我的").step("tap:已购买").settle(2)
            assertTrue(h.texts().contains("还没有购买过的壁纸"))
            h.step("tap:已使用").settle(2)
            assertTrue(h.texts().contains("还没有使用过的壁纸"))
            PicRepo.wpUseReport(2, "2002", "201").subscribe()
            PayRepo.pay(1003, 3, "", "ALIPAY").subscribe { h.server.payOrder(it.data!!.orderId!!) }
            h.settle(2)

            h.step("tap:收藏").settle(2)
            assertEquals(listOf("2001"), h.listed(CollectionListFragment::class.java))
            h.step("tap:已使用").settle(2)
            assertEquals(listOf("2002"), h.listed(UsedPicListFragment::class.java))
            h.step("tap:已购买").settle(2)
            assertEquals(listOf("1003"), h.listed(BoughtListFragment::class.java))
        }
    }

    @Test
    fun anUploadWithoutContactIsRefused() {
        Host().use { h ->
            h.launch(UploadPicActivity::class.java.name).settle(2)
            h.step("click:preview_image").step("pick:1")
            h.step("click:protocol_check").step("type:keyword_input=Sunset").step("click:category_button").step("tap:确定")

            h.step("click:upload_button").settle(2)

            assertEquals("请先填写联系方式", ShadowToast.getTextOfLatestToast())
            assertTrue(h.server.store.uploadedFiles.isEmpty())
        }
    }
}
