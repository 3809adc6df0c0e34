package com.welsatec.sweetfun.http

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayRepoTest : StandInTest() {

    @Test
    fun aMembershipOrderIsCreatedAndStaysUnpaid() {
        loginAsGuest("pay-repo-test")
        val member = await(PayRepo.getProducts("1", "pay-repo-test")).data!!.first { it.memberType == 6 }

        val order = await(PayRepo.pay(member.productId, member.orderTypeId, "pay-repo-test", "WECHAT"))
        val orderId = order.data!!.orderId!!
        val status = await(PayRepo.getOrderStatus("pay-repo-test", "WECHAT", orderId))

        assertEquals(0, order.code)
        assertEquals(orderId, JSONObject(order.data!!.body!!).getString("prepayid"))
        assertFalse(status.data!!.status)
        assertFalse(await(UserRepo.getUserInfo()).result!!.isMember)
    }
}
