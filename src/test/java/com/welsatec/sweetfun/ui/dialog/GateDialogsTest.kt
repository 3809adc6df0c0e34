package com.welsatec.sweetfun.ui.dialog

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.welsatec.sweetfun.ad.commonSwitch
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.sp_mao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import start.Host
import java.util.concurrent.CountDownLatch

/** The server's switches (the given ones set first), fetched and stored as SplashActivity does. */
internal fun Host.fetchSwitches(vararg set: Pair<String, Int>) {
    set.forEach { (name, status) -> server.setSwitch(name, status) }
    sp_mao.edit().clear().commit()
    val answered = CountDownLatch(1)
    ("tt_general_switch|tt_ad_version_switch_code|tt_main_cp_switch|tt_exit_detail_switch_code|" +
        "tt_no_action_switch_code|tt_xqy_detail_fun_switch|tt_xqy_detail_list_switch").commonSwitch { answered.countDown() }
    check(settleUntil { answered.count == 0L })
}

/** The gate dialogs the detail screens show, each button reaching what the screen hands it. */
@RunWith(RobolectricTestRunner::class)
class GateDialogsTest {
    private val h = Host()

    @Before
    fun screen() {
        h.start(Intent(h.app, AppCompatActivity::class.java))
    }

    @After
    fun close() = h.close()

    private fun <T : DialogFragment> show(dialog: T): T {
        dialog.show((h.activity as FragmentActivity).supportFragmentManager, "gate")
        h.settle(1)
        return dialog
    }

    private fun shows(id: String) = h.find(id).isShown

    /** A membership the dialog hands on to pay for: a product of the membership order type. */
    private fun assertMembership(source: SourceListResult?) {
        assertNotEquals(0, source!!.productId)
        assertEquals(1, source.orderTypeId)
    }

    @Test
    fun unlockDialogVideoPlaysTheRewardAdAndUnlocksOnlyOnceItIsWatched() {
        h.fetchSwitches("tt_xqy_detail_fun_switch" to 1)
        var asked = 0
        var unlocked = 0
        val dialog = show(UnlockDialog.newInstance(1).apply {
            videoUnlockListener = { asked++ }
            adCallback = { unlocked++ }
        })

        h.step("click:video_unlock")

        assertEquals(1, asked)
        assertFalse(dialog.isAdded)
        assertTrue("the stand-in's reward video shows", h.settleUntil { "Ad" in h.texts() })
        assertEquals(0, unlocked)
        h.step("back")
        assertEquals(1, unlocked)
    }

    @Test
    fun unlockDialogWithTheSwitchOffOffersNoVideoAndBuysTheMembership() {
        h.fetchSwitches("tt_xqy_detail_fun_switch" to 0)
        var bought: SourceListResult? = null
        val dialog = show(UnlockDialog.newInstance(1).apply { purchaseListener = { bought = it } })

        assertFalse(shows("video_unlock"))
        assertTrue(h.settleUntil { (h.find("vip_price") as TextView).text.endsWith("/年") })
        h.step("click:money_button")

        assertMembership(bought)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun vipOrBuyDialogBuysTheItemOrTheMembershipAndOffersTheItemOnlyForUseAccess3() {
        val item = SourceListResult(id = "w7", wallType = 1, useAccess = 3, wallPrice = 6.0)
        var itemBought: SourceListResult? = null
        show(VipOrBuyDialog.create(item).apply { buyAction = { itemBought = it } })
        assertEquals("购买单张壁纸¥6.0", (h.find("btn_buy") as TextView).text)
        h.step("click:btn_buy")
        assertEquals("w7", itemBought!!.id)

        var member: SourceListResult? = null
        val dialog = show(VipOrBuyDialog.create(item.copy(useAccess = 2)).apply { superVipAction = { member = it } })
        assertFalse(shows("btn_buy"))
        h.step("click:btn_super_vip")
        assertTrue(h.settleUntil { member != null })
        assertMembership(member)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun vipDialogHandsOnTheMembershipAndItsCloseNothing() {
        var asked = 0
        val closed = show(VipDialog().apply { superVipAction = { asked++ } })
        h.step("click:btn_close")
        assertFalse(closed.isAdded)

        show(VipDialog().apply { superVipAction = { asked++ } })
        h.step("click:btn_super_vip")
        assertEquals(1, asked)
    }

    @Test
    fun payDialogPaysByTheChosenChannelAndItsCloseDoesNotPay() {
        val paid = ArrayList<String>()
        fun payDialog() = show(PayDialog.newInstance().apply {
            onWechatPay = { paid.add("wechat") }
            onAlipay = { paid.add("alipay") }
        })

        payDialog(); h.step("click:tv_wechat_pay")
        payDialog(); h.step("click:tv_alipay")
        val closed = payDialog(); h.step("click:iv_close")

        assertEquals(listOf("wechat", "alipay"), paid)
        assertFalse(closed.isAdded)
    }

    @Test
    fun inputContactDialogRefusesABlankContactAndHandsOnATrimmedOne() {
        var contact: String? = null
        val dialog = show(InputContactDialog().apply { onConfirm = { contact = it } })

        h.step("type:et_contact=   ")
        h.step("click:tv_confirm")
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast())
        assertNull(contact)
        assertTrue(dialog.isAdded)

        h.step("type:et_contact= 13800000000 ")
        assertEquals(View.VISIBLE, h.find("iv_cha").visibility)
        h.step("click:tv_confirm")
        assertEquals("13800000000", contact)
        assertFalse(dialog.isAdded)
    }
}
