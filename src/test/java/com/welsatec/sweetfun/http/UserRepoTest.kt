package com.welsatec.sweetfun.http

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserRepoTest : StandInTest() {

    @Test
    fun aGuestLoginGivesTheGuestsUserInfo() {
        loginAsGuest("user-repo-test")

        val info = await(UserRepo.getUserInfo())

        assertEquals(0, info.errorCode)
        assertEquals(0, info.result!!.userType)
        assertFalse(info.result!!.isMember)
    }

    @Test
    fun aPhoneLoginWithAWrongCodeIsRefused() {
        val overTls = server.secureRequestCount
        val sent = await(UserRepo.getVerCode("13800000000", 1))

        val login = await(UserRepo.login("13800000000", "000000", "", 1))

        assertEquals(0, sent.errorCode)
        assertNotEquals(0, login.errorCode)
        assertNull(login.result)
        // The phone, the code and the token travel encrypted.
        assertEquals(overTls + 2, server.secureRequestCount)
    }
}
